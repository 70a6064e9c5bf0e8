package com.midadex.migration.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;

import com.midadex.migration.constants.MigrationConstants;

/**
 * Static helpers for running migration processes and preparing their configuration files.
 */
public class AppMigrationUtil {
    
    private static final Logger log = Logger.getLogger(AppMigrationUtil.class.getName());
    
    /**
     * Executes command by executing the script/process configured in the list
     * with the arguments configured in the list. Also takes care of secured
     * inputs if any required during the repective process execution.
     * 
     * @param executionDir
     *            - Dir location from where to execute the process
     * @param argsList
     *            - List of all the arguments (executable command) for the
     *            process.
     * @param inputPromptMap
     *            - Map having all the prompts as keys and what to be sent on
     *            the respective prompts as values.
     * @return exitCode - 0 if the process exited normally, -1 if it returned
     *         a non-zero exit code or could not be executed
     */
    public static int runProcess(final File executionDir, final List<String> argsList,
            final Map<String, String> inputPromptMap) {
        int exitCode = 0;

        // A missing directory or empty command is reported with -1 without starting anything; the
        // log shows the first argument, or the list itself when it is null or empty.
        if (null == executionDir || !executionDir.exists() || null == argsList || argsList.isEmpty()) {
            log.severe("Couldn't execute the command "
                    + (null != argsList && !argsList.isEmpty() ? argsList.get(0) : argsList));
            return -1;
        }

        try {
            final ProcessBuilder processBuilder = new ProcessBuilder(argsList);
            processBuilder.directory(executionDir);
            // Output is piped only when prompts must be answered, so the listener can read it, and
            // errors then go to this console; otherwise the child shares this console.
            if (null != inputPromptMap && !inputPromptMap.isEmpty()) {
                processBuilder.redirectOutput(ProcessBuilder.Redirect.PIPE);
                processBuilder.redirectError(ProcessBuilder.Redirect.INHERIT);
            } else {
                processBuilder.inheritIO();
            }
            log.info("Executing command :" + argsList);
            final Process process = processBuilder.start();
            if (null != inputPromptMap && !inputPromptMap.isEmpty()) {
                // Reads output on a separate thread so waitFor below is not blocked by a full
                // output pipe.
                Thread listenProcess = new Thread() {
                    public void run() {
                        int readLength = 0;
                        StringBuilder stringBuilder = new StringBuilder();
                        byte[] bytes = new byte[2048];
                        String key = null;
                        try {
                            while ((readLength = process.getInputStream().read(bytes)) != -1) {
                                stringBuilder.append(new String(bytes, 0, readLength));
                                // The key is all output read so far with line breaks removed, so a
                                // prompt matches only if it is the whole output up to that point.
                                key = stringBuilder.toString().replaceAll("\r", "").replaceAll("\n", "");
                                if (inputPromptMap.containsKey(key)) {
                                    // Answers are written without a trailing newline; any needed
                                    // line ending must be part of the map value.
                                    process.getOutputStream().write(inputPromptMap.get(key).getBytes());
                                    process.getOutputStream().flush();
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        } finally {
                            try {
                                process.getInputStream().close();
                            } catch (IOException exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                };
                listenProcess.start();
            }
            // A non-zero exit becomes -1; an exception during start or wait is logged and gives -1.
            exitCode = process.waitFor();
            if (exitCode != 0) {
                return -1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            log.severe("Exception.");
            exitCode = -1;
        }
        return exitCode;
    }

    /**
     * Writes the properties to the given path and returns that file even when writing failed, so
     * callers cannot tell from the result whether it holds the properties.
     */
    public static File getPropertiesFile(final Properties configProps, final String tempPropsFile) {
        File configPropsFile = new File(tempPropsFile);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(configPropsFile);
            configProps.store(fileOutputStream, null);
        } catch (FileNotFoundException fileNotFoundException) {
            return configPropsFile;
        } catch (IOException ioException) {
            return configPropsFile;
        } finally {
            IOUtils.closeQuietly(fileOutputStream);
        }

        return configPropsFile;
    }

    /**
     * Joins base location and application name with the platform separator, e.g. "/apps" and
     * "Discover" give "/apps/Discover"; a missing key appears as "null".
     */
    public static String getAppLocationDir(final Properties configProps) {
        StringBuilder appLicationDir = new StringBuilder();
        
        appLicationDir.append(configProps.getProperty(MigrationConstants.APP_BASE_LOCATION)).append(File.separator)
        .append(configProps.getProperty(MigrationConstants.APP_NAME));
        return appLicationDir.toString();
    }

}
