// A plain stand-in for the Getui push SDK (com.igexin.sdk), not served.
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTPushMessage implements Serializable {
}
