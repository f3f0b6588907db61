// Stand-in for QuickHybrid's IBridgeImpl: marks a class whose public static methods pages may call.
package com.quick.jsbridge.bridge;

public interface IBridgeImpl {
}
