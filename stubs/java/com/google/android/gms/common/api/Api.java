// Stand-in for Google Play services (com.google.android.gms.common.api.Api): names an API to add to a client.
package com.google.android.gms.common.api;

public class Api {
}
