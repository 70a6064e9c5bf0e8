/*
 * Checks AppMigrationUtil.runProcess against small sh commands in a temporary directory: it must
 * answer interactive prompts and return 0 on success and -1 for each failure shown.
 */
package com.midadex.migration.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class AppMigrationUtilTest {
    @TempDir
    File dir;

    @Test
    @Timeout(20)
    void answersAPromptSpreadOverLinesOrAfterMuchErrorOutput() {
        // The prompt spans a newline, so it only matches once lines are joined, and the script
        // exits nonzero unless it reads y.
        assertEquals(0, AppMigrationUtil.runProcess(dir,
                Arrays.asList("sh", "-c", "printf 'Overwrite all?\\nContinue? (y/n)'; read answer; [ \"$answer\" = y ]"),
                Collections.singletonMap("Overwrite all?Continue? (y/n)", "y\n")));
        // About 70000 bytes of error output come before the prompt, and the timeout fails the test
        // if the run stalls before answering.
        assertEquals(0, AppMigrationUtil.runProcess(dir,
                Arrays.asList("sh", "-c", "head -c 70000 /dev/zero | tr '\\0' . >&2; printf 'Continue? (y/n)'; read answer"),
                Collections.singletonMap("Continue? (y/n)", "y\n")));
    }

    @Test
    void failuresGiveMinusOne() {
        // A missing working directory, a missing script and a nonzero exit all yield -1.
        assertEquals(-1, AppMigrationUtil.runProcess(new File(dir, "missing"), Arrays.asList("true"), null));
        assertEquals(-1, AppMigrationUtil.runProcess(dir, Arrays.asList(new File(dir, "missing.sh").getPath()), null));
        assertEquals(-1, AppMigrationUtil.runProcess(dir, Arrays.asList("sh", "-c", "exit 3"), null));
    }
}
