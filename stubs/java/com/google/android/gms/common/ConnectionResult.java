// Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult): a failed
// connection; the stand-in client never fails, so it carries nothing.
package com.google.android.gms.common;

public class ConnectionResult {
}
