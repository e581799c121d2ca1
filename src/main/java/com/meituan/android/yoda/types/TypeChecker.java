/*
 * Parses a string of verification type groups into two lists: every parsed group, and the groups
 * whose codes are all supported by ResultTypes. Groups are split on '|' and codes within a group
 * on ','; for example "1,4|79,300" gives origin [[1,4],[79,300]] and, since 300 is not registered,
 * support [[1,4]]. Both lists are filled once in the private constructor, reached through create,
 * and no method here changes them afterwards.
 */
package com.meituan.android.yoda.types;

import android.text.TextUtils;

import com.meituan.android.yoda.util2.YodaLog;
import com.meituan.android.yoda.util2.YodaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class TypeChecker {

    private static String TAG = TypeChecker.class.getSimpleName();

    /**
     * Groups in input order, including those with unsupported codes.
     */
    private ArrayList<ArrayList<Integer>> originTypeList = new ArrayList<>(8);
    /**
     * Subset of originTypeList holding the same list objects, in input order.
     */
    private ArrayList<ArrayList<Integer>> supportTypeList;

    private TypeChecker(String purifyTypeIds) {
        parseTypeList(purifyTypeIds, originTypeList);

        supportTypeList = new ArrayList<>(8);
        copyMatchingTypes(supportTypeList, originTypeList);

        YodaLog.logError(TAG,"originTypeList:" + originTypeList + ",supportTypeList:" + supportTypeList);
    }

    public static TypeChecker create(String purifyTypeIds) {
        return new TypeChecker(purifyTypeIds);
    }

    public int getOriginTypeCount() {
        return originTypeList.size();
    }

    public int getSupportTypeCount() {
        return supportTypeList.size();
    }

    /**
     * indexOf compares with ArrayList.equals, so a different list with the same codes in the same
     * order matches; -1 when absent. findOriginType gives the same answer.
     */
    public int indexOfOriginType(ArrayList<Integer> list) {
        return originTypeList.indexOf(list);
    }

    public int findOriginType(ArrayList<Integer> list) {
        return originTypeList.indexOf(list);
    }

    public ArrayList<Integer> getOriginTypeAt(int index) {
        // Only indexes past the end give null; a negative index reaches ArrayList.get and throws
        // IndexOutOfBoundsException.
        return index > getOriginTypeCount() - 1 ? null : originTypeList.get(index);
    }

    public ArrayList<Integer> getSupportTypeAt(int index) {
        return index > getSupportTypeCount() - 1 ? null : supportTypeList.get(index);
    }

    /**
     * A group is added only when the loop reaches its last index with every code supported; the
     * first unsupported code breaks out. An empty group never reaches the add and is left out.
     * Example: [1,300] breaks at 300, while [1,79] is added at i=1.
     */
    private void copyMatchingTypes(List<ArrayList<Integer>> target, List<ArrayList<Integer>> src) {
        if (target == null || src == null) return;

        for (ArrayList<Integer> aSrc : src) {
            for (int i = 0; i < aSrc.size(); i++) {
                if (ResultTypes.isSupportedType(aSrc.get(i))) {
                    if (i == aSrc.size() - 1) {
                        target.add(aSrc);
                    }
                } else {
                    break;
                }
            }
        }
    }

    private static final Pattern PIPE_PATTERN = Pattern.compile("\\|");

    private static final Pattern COMMA_PATTERN = Pattern.compile(",");

    private void parseTypeList(String purifyTypeIds, ArrayList<ArrayList<Integer>> target) {
        // Null or empty input leaves target empty, so both lists stay empty.
        if (TextUtils.isEmpty(purifyTypeIds)) return;

        // Only the whole string is trimmed here. Empty pieces, as from "1||4" or a leading '|',
        // are skipped, but a piece of only spaces is not empty and still becomes a group.
        String[] pureTypes = PIPE_PATTERN.split(purifyTypeIds.trim());

        for (String pureType : pureTypes) {
            if (!TextUtils.isEmpty(pureType)) {
                ArrayList<Integer> currType = new ArrayList<>(4);
                parseTypeItems(pureType, currType);
                target.add(currType);
            }
        }
    }

    /**
     * Comma pieces go to YodaUtils.parseInt untrimmed, so "1, 4" hands it " 4", and "1,,4" hands
     * it an empty piece.
     */
    private void parseTypeItems(String sigleType, ArrayList<Integer> target) {
        String[] aSigle = COMMA_PATTERN.split(sigleType.trim());

        for (String aT : aSigle) {
            target.add(YodaUtils.parseInt(aT));
        }
    }

    @Override
    public String toString() {
        // Object.toString's class name and hash follow the closing brace.
        return "TypeChecker{" +
                "originTypeList=" + originTypeList +
                ", supportTypeList=" + supportTypeList +
                '}' + super.toString();
    }
}
