// Stand-in for NVNetwork's own tunnel encryption manager; the idle tunnel only locks on its class while creating its manager.
package com.dianping.nvnetwork.tunnel.Encrypt;

public class SocketSecureManager {
}
