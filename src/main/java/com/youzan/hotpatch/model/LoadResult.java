/*
 * Plain record of one patch load: the loaded path, the time it took in cost, and a numeric
 * loadCode, all held in public mutable fields.
 */
package com.youzan.hotpatch.model;

public class LoadResult {

    public String path;
    public long cost;
    public int loadCode;

    public LoadResult(String path, long cost, int loadCode) {
        this.path = path;
        this.cost = cost;
        this.loadCode = loadCode;
    }

    @Override
    public String toString() {
        return "LoadResult{" +
                "cost=" + cost +
                ", path='" + path + '\'' +
                ", loadCode=" + loadCode +
                '}';
    }
}
