/*
 * Converts a tab descriptor object into a flat list of TabItem rows off the main thread. onActive
 * serializes the source with Gson and parses it back as a map of ModuleMenu, then buildTabItems
 * orders modules by index, expands them into sections and emits for each section an optional
 * header, its menu items and a divider. The list is set on the main thread and the source dropped,
 * so a list is built once per instance.
 */
package com.dianping.kmmhd.cash.data;

import android.arch.lifecycle.LiveData;
import android.text.TextUtils;

import com.dianping.kmmhd.base.util.GsonUtil;
import com.dianping.kmmhd.cash.bean.MenuItem;
import com.dianping.kmmhd.cash.bean.ModuleMenu;
import com.dianping.kmmhd.cash.bean.SectionMenu;
import com.dianping.kmmhd.cash.bean.TabItem;
import com.dianping.util.StringUtils;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TabItemLiveData extends LiveData<List<TabItem>> {

    /**
     * Cleared only after a list is published; it stays set if a filter drops the result, so the
     * next activation tries again.
     */
    private Object source;
    /**
     * Kept so a pipeline still running from an earlier activation can be disposed before a new one
     * starts.
     */
    private Disposable subscription;

    public TabItemLiveData(Object source) {
        this.source = source;
    }

    @Override
    protected void onActive() {
        if (source != null) {
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
            // subscribeOn runs just and the first filter on the main thread, observeOn computation
            // moves serializing, parsing and list building to a background thread, and the last
            // observeOn returns to the main thread, where setValue must be called.
            subscription = Observable.just(source)
                    .filter(new Predicate<Object>() {
                        @Override
                        public boolean test(Object source) throws Exception {
                            return source != null;
                        }
                    })
                    .observeOn(Schedulers.computation())
                    .map(new Function<Object, String>() {
                        // Round-tripping through JSON converts whatever shape the source object
                        // has into typed ModuleMenu values.
                        @Override
                        public String apply(Object source) throws Exception {
                            return serialize(source);
                        }

                        public String serialize(Object source) {
                            return GsonUtil.getInstance().toJson(source);
                        }

                    })
                    .filter(new Predicate<String>() {
                        // An empty JSON string ends the chain here, so no parse is attempted.
                        @Override
                        public boolean test(String json) throws Exception {
                            return !TextUtils.isEmpty(json);
                        }
                    })
                    .map(new Function<String, Map<String, ModuleMenu>>() {
                        @Override
                        public Map<String, ModuleMenu> apply(String json) throws Exception {
                            return parseModules(json);
                        }

                        public Map<String, ModuleMenu> parseModules(String json) {
                            return GsonUtil.getInstance().fromJson(json, new TypeToken<Map<String, ModuleMenu>>() {
                            });
                        }

                    })
                    .map(new Function<Map<String, ModuleMenu>, List<TabItem>>() {
                        @Override
                        public List<TabItem> apply(Map<String, ModuleMenu> modules) throws Exception {
                            return toTabItems(modules);
                        }

                        public List<TabItem> toTabItems(Map<String, ModuleMenu> modules) {
                            return buildTabItems(modules);
                        }

                    })
                    .filter(new Predicate<List<TabItem>>() {
                        // An empty list is never published, so observers keep their previous
                        // value.
                        @Override
                        public boolean test(List<TabItem> items) throws Exception {
                            return StringUtils.isNotEmpty(items);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<TabItem>>() {
                        @Override
                        public void accept(List<TabItem> value) throws Exception {
                            publish(value);
                        }

                        public void publish(List<TabItem> value) {
                            // source is nulled only on this success path, before the value is set.
                            source = null;
                            setValue(value);
                        }

                    });
        }
    }

    /**
     * Example: modules with index 2 and 1, where index 1 has section A with two items and index 2
     * has one unnamed section with one item, give header A, item, item, divider, item; the unnamed
     * section gets no header and the trailing divider is removed.
     */
    private List<TabItem> buildTabItems(Map<String, ModuleMenu> modules) {
        List<TabItem> items = new ArrayList<>();
        for (SectionItem sectionItem : expandSections(toModuleEntries(modules))) {
            addSectionHeader(sectionItem, items);
            for (MenuItem entry : sectionItem.getSection().getItems()) {
                addItem(sectionItem, entry, items);
            }
            addDivider(items);
        }
        // drop the divider after the last section
        if (items.size() > 0) {
            // With no sections the list stays empty and the size check skips removal; type 3 is
            // the value addDivider sets.
            int lastIndex = items.size() - 1;
            if (items.get(lastIndex).getType() == 3) {
                items.remove(lastIndex);
            }
        }
        return items;
    }

    private void addDivider(List<TabItem> items) {
        TabItem divider = new TabItem();
        divider.setType(3);
        items.add(divider);
    }

    /**
     * Type 2 rows carry the menu entry plus its section index, module index and module key for
     * consumers of the list.
     */
    private void addItem(SectionItem sectionItem, MenuItem entry, List<TabItem> items) {
        TabItem tabItem = new TabItem();
        tabItem.setType(2);
        tabItem.setItem(entry);
        tabItem.setSectionIndex(sectionItem.getSection().getIndex());
        tabItem.setModuleIndex(sectionItem.getModuleIndex());
        tabItem.setModuleKey(sectionItem.getModuleKey());
        items.add(tabItem);
    }

    /**
     * A section with a null or empty name adds no row; otherwise a type 1 row wraps the name as
     * the title of a new MenuItem.
     */
    private void addSectionHeader(SectionItem sectionItem, List<TabItem> items) {
        String name = sectionItem.getSection().getName();
        if (!TextUtils.isEmpty(name)) {
            TabItem tabItem = new TabItem();
            tabItem.setType(1);
            MenuItem entry = new MenuItem();
            entry.setTitle(name);
            tabItem.setItem(entry);
            items.add(tabItem);
        }
    }

    /**
     * Sections keep the order their module lists them in; the module key stored on each comes from
     * the module's name, not from the map key.
     */
    private List<SectionItem> expandSections(List<ModuleEntry> moduleEntries) {
        List<SectionItem> list = new ArrayList<>();
        for (ModuleEntry moduleEntry : moduleEntries) {
            for (SectionMenu sectionMenu : moduleEntry.getModule().getSections()) {
                SectionItem sectionItem = new SectionItem();
                sectionItem.setModuleIndex(moduleEntry.getModule().getIndex());
                sectionItem.setModuleKey(moduleEntry.getModule().getName());
                sectionItem.setSection(sectionMenu);
                list.add(sectionItem);
            }
        }
        return list;
    }

    /**
     * Map iteration order is not relied on: entries are sorted ascending by module index, and
     * Collections.sort is stable, so equal indexes keep map order.
     */
    private List<ModuleEntry> toModuleEntries(Map<String, ModuleMenu> modules) {
        List<ModuleEntry> entries = new ArrayList<>(modules.size());
        for (Map.Entry<String, ModuleMenu> entry : modules.entrySet()) {
            ModuleEntry moduleEntry = new ModuleEntry();
            moduleEntry.setKey(entry.getKey());
            moduleEntry.setModule(entry.getValue());
            entries.add(moduleEntry);
        }
        Collections.sort(entries, new Comparator<ModuleEntry>() {
            @Override
            public int compare(ModuleEntry o1, ModuleEntry o2) {
                return compareEntries(o1, o2);
            }

            public int compareEntries(ModuleEntry o1, ModuleEntry o2) {
                return o1.getModule().getIndex() - o2.getModule().getIndex();
            }

        });
        return entries;
    }

    /**
     * Pairs each map key with its ModuleMenu so the modules can be sorted as a list.
     */
    private static class ModuleEntry {
        private String key;
        private ModuleMenu module;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public ModuleMenu getModule() {
            return module;
        }

        public void setModule(ModuleMenu module) {
            this.module = module;
        }
    }

    /**
     * One section together with the index and name of its module, flattened so buildTabItems can
     * walk every section in one loop.
     */
    private static class SectionItem {
        private int moduleIndex;
        private String moduleKey;
        private SectionMenu section;

        public String getModuleKey() {
            return moduleKey;
        }

        public void setModuleKey(String moduleKey) {
            this.moduleKey = moduleKey;
        }

        public int getModuleIndex() {
            return moduleIndex;
        }

        public void setModuleIndex(int moduleIndex) {
            this.moduleIndex = moduleIndex;
        }

        public SectionMenu getSection() {
            return section;
        }

        public void setSection(SectionMenu section) {
            this.section = section;
        }
    }

}
