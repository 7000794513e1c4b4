package com.youzan.check.LDNetDiagnoService;

/**
 * Receives the diagnosis progress on the main thread.
 */
public interface LDNetDiagnoListener {

    /**
     * @param log the whole diagnosis log
     */
    void OnNetDiagnoFinished(String log);

    /**
     * @param log      the text of the step just done
     * @param progress the step count so far, as a number
     */
    void OnNetDiagnoUpdated(String log, String progress);
}
