/*
 * Parses a newline-separated key=value discovery reply, either into a plain map or into a Result
 * holding host, ports, success flag and reason. Lines that do not split into exactly two parts
 * around "=" are skipped, so a value containing "=" is lost.
 */
package mobi.normerio.lib.net;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Parse Client-Discovery. Returns non-null result
 */

public class DiscoveryResponseParser {
  /**
   * An inner (non-static) class, so each Result is created through a parser instance.
   */
  public class Result {
    private String host_;
    private LinkedList<Integer> ports_ = new LinkedList<Integer>();
    private boolean success_;
    private String reason_;

    public Result() {
    }

    public void addPort(String p) {
      try {
        int ip = Integer.parseInt(p);
        // addFirst reverses the order: port=9876, port=80 and port=443 give [443, 80, 9876].
        // Non-numeric values are skipped.
        ports_.addFirst(ip);
      } catch (NumberFormatException e) {
        // ignore
        return;
      }
    }

    public String getHost() {
      return host_;
    }

    public LinkedList<Integer> getPorts() {
      return ports_;
    }

    public String getReason() {
      return reason_;
    }

    public boolean isSuccess() {
      return success_;
    }

    public void setHost(String host) {
      host_ = host;
    }

    public void setReason(String reason) {
      reason_ = reason;
    }

    public void setSuccess(String s) {
      // Boolean.valueOf is true only for "true" in any case; any other value, or a missing line,
      // leaves false.
      success_ = Boolean.valueOf(s);
    }
  }

  public static HashMap<String, String> parseResponseToMap(String response) {
    // A key that appears more than once keeps its last value.
    HashMap<String, String> kv = new HashMap<String, String>(4);
    String[] lines = response.split("\n");
    for (String l : lines) {
      String[] ls = l.split("=");
      if (ls.length == 2) {
        String k = ls[0];
        String v = ls[1];
        kv.put(k, v);
      }
    }
    return kv;
  }

  /**
   * Note: can return a non-null Result but it can have success_=False
   */
  public Result parseResponse(String response) {
    // host and reason stay null when their lines are missing.
    Result ret = new Result();
    String[] lines = response.split("\n");
    for (String l : lines) {
      // success=true
      // port=9876
      // port=80
      // port=443
      // host=203.0.113.10
      String[] ls = l.split("=");
      if (ls.length == 2) {
        String k = ls[0];
        String v = ls[1];
        if (k.equals("success")) {
          ret.setSuccess(v);
        } else if (k.equals("reason")) {
          ret.setReason(v);
        } else if (k.equals("host")) {
          ret.setHost(v);
        } else if (k.equals("port")) {
          ret.addPort(v);
        }
      }
    }
    return ret;
  }
}
