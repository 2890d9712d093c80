/*
 * Callback with one no-argument method returning nothing.
 */
package com.velvonex.plugin.login.callback;

public interface CertificationListener {
    void getCertificationInfo();
}
