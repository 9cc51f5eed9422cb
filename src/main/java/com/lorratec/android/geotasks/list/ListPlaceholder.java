/*
 * Empty package-private class with no fields or methods.
 */
package com.lorratec.android.geotasks.list;

class ListPlaceholder {

}
