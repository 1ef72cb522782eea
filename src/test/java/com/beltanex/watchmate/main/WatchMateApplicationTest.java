/*
 * Checks that the application Robolectric creates from the manifest is WatchMateApplication and
 * that, once it has started, its injected component provides the targets and V3-compatibility
 * models. It also checks that the threads named NMEAReader, TargetReader and SubscriptionReader
 * are running.
 */
package com.beltanex.watchmate.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchMateApplicationTest {

    @Test
    public void theManifestsApplicationBuildsTheGraphAndStartsTheReaders() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WatchMateApplication);
        ApplicationComponent component = Injector.INSTANCE.getApplicationComponent();
        assertNotNull(component.targetsModel());
        assertNotNull(component.v3CompatibilityModel());
        // Names are taken from every live thread in the JVM, so the check holds only if each
        // reader thread is started under exactly that name. The set goes into the failure message
        // to show which threads were running.
        Set<String> threads = Thread.getAllStackTraces().keySet().stream()
                .map(Thread::getName).collect(Collectors.toSet());
        assertTrue(threads.toString(), threads.containsAll(Set.of("NMEAReader", "TargetReader", "SubscriptionReader")));
    }
}
