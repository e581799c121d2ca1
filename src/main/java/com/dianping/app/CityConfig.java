/*
 * Keeps the current city in memory and tells each registered listener the previous and new city
 * every time setCity runs.
 */
package com.dianping.app;

import com.dianping.model.City;

import java.util.ArrayList;

/**
 * The city the app works in; listeners hear when it changes.
 */
public class CityConfig {

    public interface CityChangeListener {
        void onCityChanged(City oldCity, City currentCity);
    }

    private final ArrayList<CityChangeListener> listeners = new ArrayList<CityChangeListener>();
    private City city = new City(false);

    public City city() {
        return city;
    }

    public int cityId() {
        return city.id();
    }

    public void setCity(City newCity) {
        City old = city;
        city = newCity;
        // Iterates a copy so a listener can add or remove listeners from its own callback;
        // listeners run even when the new city is the same object as the old.
        for (CityChangeListener l : new ArrayList<CityChangeListener>(listeners)) {
            l.onCityChanged(old, newCity);
        }
    }

    public void addListener(CityChangeListener listener) {
        // Duplicates are ignored, so each listener hears a change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CityChangeListener listener) {
        listeners.remove(listener);
    }
}
