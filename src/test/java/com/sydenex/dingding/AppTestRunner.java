package com.sydenex.dingding;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Robolectric, with the API server stand-in started and the app's singletons dropped before
 * Robolectric creates DingDingApplication for each test, as a fresh process would have them, and
 * the test's background work finished before Robolectric resets the main looper after it.
 */
public class AppTestRunner extends RobolectricTestRunner {

    private Sandbox mSandbox;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod)
            throws Throwable {
        mSandbox = sandbox;
        sandbox.bootstrappedClass(TestServer.class).getMethod("beforeApp").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            mSandbox.bootstrappedClass(TestServer.class).getMethod("settle").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }
}
