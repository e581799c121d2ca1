package com.meituan.android.mtnb.location;

/**
 * cityId is a long here, while CityProvider returns ids as int.
 */
public interface CityChangeListener {
  /**
   * Called when city id changes
   * @param cityId new value of city id
   */
  void onCityChanged(long cityId);
}
