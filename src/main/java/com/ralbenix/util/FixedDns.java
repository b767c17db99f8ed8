/*
 * okhttp Dns that resolves one configured host name (compared ignoring case) to a fixed literal
 * address and delegates every other lookup to the system resolver.
 */
package com.ralbenix.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class FixedDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if ("api.lottery.example".equalsIgnoreCase(hostname)){
            return Arrays.asList(InetAddress.getByName("203.0.113.10"));
        }else {
            return Dns.SYSTEM.lookup(hostname);
        }
    }
}
