/*
 * An empty class; each JsonManager creates one and holds it.
 */
package com.youzan.mobile.json;

public class JsonCache {
}
