/*
 * Supplies current and located city ids and names to CityHandler's result.
 */
package com.meituan.android.mtnb.location;

public interface CityProvider {
  int getCurCityId();
  int getLocCityId();
  String getCurCityName();
  String getLocCityName();
}
