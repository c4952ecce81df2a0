// Stand-in for a Google Play services API handle, added to a GoogleApiClient.
package com.google.android.gms.common.api;

/**
 * Empty, unlike the library's generic Api.
 */
public class Api {
}
