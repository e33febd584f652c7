package app.base.common.network.util;

import app.net.util.NetUtils2;

/**
 * 与 app.net.util.NetUtils2 同为一物
 */
public class NetUtils extends NetUtils2 {
}
