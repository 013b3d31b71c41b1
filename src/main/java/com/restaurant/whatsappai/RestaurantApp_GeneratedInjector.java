/*
 * Declares one method that accepts a RestaurantApp instance for injection.
 */
package com.restaurant.whatsappai;

public interface RestaurantApp_GeneratedInjector {
  void injectRestaurantApp(RestaurantApp restaurantApp);
}
