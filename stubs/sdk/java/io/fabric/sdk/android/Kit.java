// Stand-in for Fabric's Kit: what Fabric.with accepts.
package io.fabric.sdk.android;

public abstract class Kit {
}
