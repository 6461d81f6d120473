package com.synerel.vsjj;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The host's sandbox for the app, for AppStart and every test. The app's own https client (the push
 * registration, push.example) needs httpclient's org.apache.http: android-all carries Android's own
 * org.apache.http.conn.ssl.SSLSocketFactory, which the sandbox would prefer and which httpclient 4.5
 * cannot use. So org.apache.http comes whole from httpclient, outside the sandbox (httpclient stands
 * before android-all on the class path).
 */
public class SandboxRunner extends RobolectricTestRunner {

    public SandboxRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.").build();
    }
}
