/*
 * Holds the migration tool's shared strings: names of configuration properties to look up, console
 * prompt text, and String.format templates for error messages.
 */
package com.midadex.migration.constants;

public class MigrationConstants {
    // Properties constants
    public static final String APP_CONFIG_PATH = "application.configuration.path";
    public static final String REC_SEARCH_CONFIG_PATH = "recsearch.configuration.path";
    public static final String WORKBENCH_USERS_FILE = "workbench.users.config.path";
    public static final String INDEX_CONFIG_PATH = "index.configuration.path";
    public static final String MIGRATED_CONFIG_PATH = "migrated.config.path";
    public static final String APP_NAME = "application.name";
    /**
     * AppMigrationUtil.getAppLocationDir joins this value, the file separator and the
     * application.name value, so a base of /opt and a name of app give /opt/app.
     */
    public static final String APP_BASE_LOCATION = "application.base.location";
    public static final String AUTHORING_APP_EXPORT_DIR = "authoring.application.export.directory";
    public static final String RESUME_MIGRATION_FROM = "resume.from.step";

    // Workbench login configuration
    public static final String ADMIN_USER_ID_KEY = "admin.user";
    public static final String ADMIN_USER_PWD_KEY = "admin.pwd";

    // Command line argument constants
    public static final String MIDADEX_TOOLS_ROOT = "midadex.tools.root";

    // Prompts messages
    public static final String PROMPT_ADMIN_USER = "Enter Workbench admin username :";
    public static final String PROMPT_ADMIN_PWD = "Enter Workbench admin password :";

    // Exception messages
    public static final String MSG_EMPTY_PROPERTY = "Property '%s' cannot be null or empty";
    /**
     * Both property templates take one %s, the property name; this one reports an empty value
     * rather than forbidding it.
     */
    public static final String MSG_OPTIONAL_EMPTY_PROPERTY = "Property '%s' is either null or empty";
    /**
     * Takes the file path as its only %s argument.
     */
    public static final String MSG_FILE_DOESNT_EXIST = "File '%s' doesn't exist.";
}
