/*
 * Declares an empty final class with no fields or methods.
 */
package com.restaurant.whatsappai;

public final class RestaurantApp_ComponentTreeDeps {
}
