package com.midadex.migration;

import com.midadex.migration.constants.MigrationConstants;
import com.midadex.migration.util.AppMigrationUtil;
import com.midadex.migration.util.FileUtils;

import java.io.BufferedReader;
import java.io.Console;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Migrate the application content to 11.3 format for Workbench and Dgraph
 * without losing any users/Index configurations/Search interfaces
 */
public class MigrationLauncher {
	public static enum MigrationSteps {
		/**
		 * Enums for doing the respective migration steps.
		 */
		IMPORT_INDEX_CONFIG("import_index_config"), IMPORT_USERS("import_users"), EXPORT_NEW_CONFIG_TYPES(
				"export_new_config_types"), MIGRATE_SEARCH_INTERFACES("migrate_search_interfaces"), UNZIP_112_CONTENT(
						"unzip_112_content"), UPDATE_AUTHORING_APP_EXPORT_DIRECTORY(
								"update_authoring_app_export_directory"), IMPORT_CONTENT("import_content"), EXPORT_MIGRATED_CONFIG(
										"export_migrated_config");

		private String stepName;

		private MigrationSteps(String stepName) {
			this.stepName = stepName;
		}

		public String getStepName() {
			return stepName;
		}
	}

	/**
	 * List of properties that are mandatory. If any of this property is missing
	 * in configuration, will raise error.
	 */
	private static List<String> mandatoryProperties = Arrays.asList(MigrationConstants.APP_NAME,
			MigrationConstants.APP_CONFIG_PATH, MigrationConstants.APP_BASE_LOCATION, MigrationConstants.WORKBENCH_USERS_FILE,
			MigrationConstants.AUTHORING_APP_EXPORT_DIR);

	/**
	 * List of the entries in the config properties which are file paths
	 */
	private static List<String> filePathEntries = Arrays.asList(MigrationConstants.REC_SEARCH_CONFIG_PATH,
			MigrationConstants.APP_BASE_LOCATION);

	/**
	 * List of configuration/resource types that needs to be exported from old
	 * Workbench
	 */
	private static List<String> toBeExportedConfig = Arrays.asList("attributes", "precedenceRules", "searchIndexConfig",
			"tools", "editors");

	/**
	 * One shared scanner is used for all non-console reads, so successive prompts consume
	 * consecutive tokens from standard input.
	 */
	private static final Scanner scanner = new Scanner(System.in);

	/**
	 * The status of the migration script
	 */
	private static int scriptStatus = 0;
	private static final Logger log = Logger.getLogger(MigrationLauncher.class.getName());

	public static void main(String args[]) {
		/**
		 * Load and validate the configuration properties. Setup the
		 * output directory(user provided or default directory) to store the
		 * migrated configuration.
		 */
		String configFilePath = args.length > 0 ? args[0] : null;
		if (null == configFilePath || "".equals(configFilePath)) {
			log.severe("Config file path cannot be empty.");
			return;
		}
		try {
			Properties configProps = MigrationLauncher.loadConfiguration(configFilePath);
			// loadConfiguration returns an empty Properties when the file cannot be read, so this
			// check also covers a missing or unreadable file.
			if (configProps.isEmpty()) {
				log.severe(
						"Configuration properties cannot be empty. Please update the configuration at ..\\conf\\config.properties");
				return;
			}
			if (!MigrationLauncher.validateConfig(configProps)) {
				return;
			}

			// Get the step from where to resume the script
			int startStep = 0;
			String resumeStep = configProps.getProperty(MigrationConstants.RESUME_MIGRATION_FROM);
			if (null != resumeStep && !resumeStep.isEmpty()) {
				try {
					// The resume value is upper-cased before lookup, so "import_users" and
					// "IMPORT_USERS" both resolve. Any value that does not match a constant name
					// is rejected and the run stops before any step executes.
					startStep = MigrationSteps.valueOf(resumeStep.toUpperCase()).ordinal();
				} catch (IllegalArgumentException exception) {
					log.severe(String.format("Invalid migration step %s", resumeStep));
					return;
				}
			}

			// Each step's position in the enum is its run order, because resuming starts at an
			// ordinal and runs every later step. Reordering or inserting constants changes both
			// the sequence and which steps a given resume.from.step value skips.
			for (int index = startStep; index < MigrationSteps.values().length; index++) {
				switch (MigrationSteps.values()[index]) {
				case IMPORT_INDEX_CONFIG:
					// scriptStatus is a single shared flag. Once any step sets it to -1, every
					// later step in the loop is skipped, but the loop itself keeps iterating.
					if (scriptStatus != -1) {
						logMessage("IMPORTING INDEX CONFIGURATION FOR ALL USERS TO WORKBENCH.");
						MigrationLauncher.loadIndexAttributes(configProps);
					}
					break;
				case IMPORT_USERS:
					// The admin credentials are always prompted for here, even when an earlier
					// step failed. This is because the prompt sits outside the scriptStatus check.
					logMessage("READ ADMIN CREDENTIALS.");
					MigrationLauncher.readAdminCredentials(configProps);
					logMessage("READ ADMIN CREDENTIALS - COMPLETED SUCCESSFULLY.");
					if (scriptStatus != -1) {
						logMessage("IMPORTING WORKBENCH USERS.");
						MigrationLauncher.importWorkbenchUsers(configProps);
					}
					break;
				case EXPORT_NEW_CONFIG_TYPES:
					if (scriptStatus != -1) {
						logMessage("EXPORTING CONFIGURATION FROM WORKBENCH.");
						MigrationLauncher.exportAppConfig(configProps, false,
								toBeExportedConfig.toArray(new String[] {}));
					}
					break;
				case MIGRATE_SEARCH_INTERFACES:
					if (scriptStatus != -1) {
						logMessage("MIGRATING SEARCH INTERFACES TO JSON FORMAT.");
						MigrationLauncher.migrateSearchInterfaces(configProps);
					}
					break;
				case UNZIP_112_CONTENT:
					if (scriptStatus != -1) {
						logMessage("UNZIP APPLICATION CONTENT FROM 11.2 VERSION.");
						FileUtils.unzip(configProps.getProperty(MigrationConstants.APP_CONFIG_PATH),
								configProps.getProperty(MigrationConstants.MIGRATED_CONFIG_PATH));
						logMessage("UNZIP APPLICATION CONTENT FROM 11.2 VERSION  - COMPLETED.");
					}
					break;
				case UPDATE_AUTHORING_APP_EXPORT_DIRECTORY:
					if (scriptStatus != -1) {
						logMessage("UPDATE 'authoringApplicationExportDirectory' PATH IN DEPLOYMENT SETTINGS.");
						MigrationLauncher.updateAuthoringAppExportDir(configProps);
						if (scriptStatus == -1) {
							logMessage("UPDATE 'authoringApplicationExportDirectory' PATH IN DEPLOYMENT SETTINGS - FAILED.");
						}
					}
					break;
				case IMPORT_CONTENT:
					if (scriptStatus != -1) {
						logMessage("IMPORT MIGRATED APPLICATION CONTENT TO WORKBENCH.");
						MigrationLauncher.importAppConfig(configProps);
					}
					break;

				case EXPORT_MIGRATED_CONFIG:
					if (scriptStatus != -1) {
						logMessage("EXPORTING ENTIRE NEW APPLICATION CONFIGURATION.");
						MigrationLauncher.exportAppConfig(configProps, true, "/");
					}
					break;
				}
			}
			if (scriptStatus != -1) {
				logMessage("SUCCESSFULLY MIGRATED APPLICATION CONTENT TO 11.3 FORMAT.");
			}
		} catch (Exception e) {
			// Any unchecked failure in a step ends the run here. An IOException from unzipping the
			// 11.2 content is also caught here, so the remaining steps are not run.
			log.severe("ERROR: Couldn't migrated the application content successfully" + e.getMessage());
		}
	}

	/**
	 * Load the properties at the path provided from the configuration file.
	 * 
	 * @param configFilePath
	 * @return an Properties instance loaded from the path provided.
	 */
	private static Properties loadConfiguration(String configFilePath) {
		FileInputStream inputStream = null;
		InputStreamReader reader = null;
		BufferedReader bufferedReader = null;
		Properties arguments = new Properties();
		try {
			inputStream = new FileInputStream(configFilePath);
			reader = new InputStreamReader(inputStream, "UTF-8");
			bufferedReader = new BufferedReader(reader);
			arguments.load(bufferedReader);
		} catch (IOException ioException) {
			log.severe("Couldn't load the properties file " + configFilePath);
			log.severe(ioException.getMessage());
		} finally {
			// Each wrapper is closed quietly. Closing the outer reader also closes the stream
			// beneath it, and the repeated closes are ignored.
			IOUtils.closeQuietly(inputStream);
			IOUtils.closeQuietly(reader);
			IOUtils.closeQuietly(bufferedReader);
		}
		return arguments;
	}

	/**
	 * Validate all mandatory fields in the configuration file. If there are
	 * any validation errors, returns false. Setup the output directory(User
	 * provided or default) to store the migrated configuration
	 */
	private static boolean validateConfig(Properties configProps) {
		// An empty configuration is rejected here as well as in main, so this method can be called
		// on its own.
		if (null == configProps || null == configProps.entrySet() || configProps.entrySet().size() == 0) {
			log.severe("Configuration file cannot be empty.");
			return false;
		}
		String toolRootLocation = System.getenv().get("MIDADEX_TOOLS_ROOT");
		if (null == toolRootLocation || toolRootLocation.isEmpty() || !new File(toolRootLocation).exists()) {
			log.severe("Couldn't migrate application content. MIDADEX_TOOLS_ROOT doesn't exist or misconfigured.");
			return false;
		}
		// The tools root is stored in the properties so later steps can build paths under it.
		// Those steps depend on validation having run first.
		configProps.put(MigrationConstants.MIDADEX_TOOLS_ROOT, toolRootLocation);
		log.info("MIDADEX_TOOLS_ROOT location:" + toolRootLocation);

		for (String requiredProperty : mandatoryProperties) {
			if (!validateRequiredProperty(configProps, requiredProperty)) {
				return false;
			}
			// Only mandatory entries that are also listed as file paths are checked here.
			// recsearch.configuration.path is not mandatory, so its existence is checked later, in
			// migrateSearchInterfaces.
			if (filePathEntries.contains(requiredProperty)) {
				if (!validateIfFileExists(configProps, requiredProperty)) {
					return false;
				}
			}
		}
		String outputDirectory = configProps.getProperty(MigrationConstants.MIGRATED_CONFIG_PATH);
		if (null != outputDirectory && !outputDirectory.isEmpty() && !outputDirectory.trim().isEmpty()) {
			File migrateConfigDir = new File(outputDirectory);
			if (!migrateConfigDir.exists()) {
				migrateConfigDir.mkdirs();
			} else {
				// A non-empty output directory only produces a warning. Existing files are left in
				// place and may mix with the migrated output.
				if (null != migrateConfigDir.list() && migrateConfigDir.list().length > 0) {
					log.warning(String.format("Output Directory %s is not empty.", migrateConfigDir.getPath()));
				}
			}
		} else {
			// With no output path given, a directory named
			// migrate_config_<application.name>_<current millis> is created in the working
			// directory, and its absolute path is written back into the properties.
			File currentWorkingDir = new File(System.getProperty("user.dir"));
			StringBuilder outputConfigDir = new StringBuilder(currentWorkingDir.getAbsolutePath()).append(File.separator)
					.append("migrate_config_").append(configProps.getProperty(MigrationConstants.APP_NAME)).append("_")
					.append(Calendar.getInstance().getTimeInMillis());
			File migrateConfigDir = new File(outputConfigDir.toString());
			log.warning("Output directory for migrated config is not specified. Creating directory "
					+ outputConfigDir + " in current working directory.");
			migrateConfigDir.mkdirs();
			configProps.put(MigrationConstants.MIGRATED_CONFIG_PATH, migrateConfigDir.getAbsolutePath());
		}
		return true;
	}

	/**
	 * Validate the required properties in the file. If the property is empty or
	 * null there is an error.
	 */
	private static boolean validateRequiredProperty(Properties arguments, String reqProperty) {
		String property = arguments.getProperty(reqProperty);
		if (null == property || property.isEmpty() || property.trim().isEmpty()) {
			log.severe(String.format(MigrationConstants.MSG_EMPTY_PROPERTY, reqProperty));
			return false;
		}
		return true;
	}

	/**
	 * Validate if the file at the path in the given property exists. Logs an
	 * error and returns false if the file is not found.
	 */
	private static boolean validateIfFileExists(Properties arguments, String reqProperty) {
		File file = new File(arguments.getProperty(reqProperty));
		if (!file.exists()) {
			log.severe(String.format(MigrationConstants.MSG_FILE_DOESNT_EXIST, file.getPath()));
			return false;
		}
		return true;
	}

	/**
	 * Load Index configuration to Workbench for all users, using the file from
	 * the "index.configuration.path" property.
	 */
	private static void loadIndexAttributes(Properties configProps) {
		String indexConfigJsonPath = configProps.getProperty(MigrationConstants.INDEX_CONFIG_PATH);
		// A blank index path skips the step without marking the run as failed. A path that is set
		// but missing on disk does mark the run as failed.
		if (null == indexConfigJsonPath || indexConfigJsonPath.isEmpty() || indexConfigJsonPath.trim().isEmpty()) {
			log.warning(String.format(MigrationConstants.MSG_OPTIONAL_EMPTY_PROPERTY, MigrationConstants.INDEX_CONFIG_PATH));
			logMessage("IMPORTING INDEX CONFIGURATION FOR ALL USERS TO WORKBENCH. - SKIPPED");
			return;
		}
		if (!validateIfFileExists(configProps, MigrationConstants.INDEX_CONFIG_PATH)) {
			scriptStatus = -1;
			return;
		}

		File executionDir = new File(AppMigrationUtil.getAppLocationDir(configProps) + File.separator + "control");

		File command = new File(executionDir.getAbsolutePath() + File.separator + "index_config_cmd"
				+ FileUtils.getScriptFileExtension());

		List<String> argsList = new ArrayList<String>();
		argsList.add(command.getAbsolutePath());
		argsList.add("set-config");
		argsList.add("-o");
		argsList.add("all");
		argsList.add("-f");
		argsList.add(indexConfigJsonPath);

		// This canned answer replies "y" when the tool prints exactly this confirmation text. The
		// key must match the tool's prompt for the reply to be sent.
		Map<String, String> inputPrompts = new HashMap<String, String>();
		inputPrompts.put(
				"You are attempting to write schema configuration that will be overwritten in the event of a fresh import."
						+ "Are you sure you want to continue? (y/n)",
				"y\n");

		/**
		 * If the index config import fails, the remaining steps are skipped.
		 */
		scriptStatus = AppMigrationUtil.runProcess(executionDir, argsList, inputPrompts);
		if (scriptStatus == -1) {
			logMessage("IMPORTING INDEX CONFIGURATION FOR ALL USERS TO WORKBENCH. - FAILED");
		} else {
			logMessage("IMPORTING INDEX CONFIGURATION FOR ALL USERS TO WORKBENCH. - COMPETED SUCCESSFULLY");
		}
	}

	/**
	 * Import workbench users from the user configuration, passing the
	 * workbench admin credentials entered by the user.
	 */
	private static void importWorkbenchUsers(Properties configProps) {
		File importUsersConfig = null;
		try {
			File executionDir = new File(
					FileUtils.normalizePath(configProps.getProperty(MigrationConstants.MIDADEX_TOOLS_ROOT) + "/admin/bin"));
			File importUsersBaseConfigProps = new File(FileUtils.normalizePath(
					configProps.getProperty(MigrationConstants.MIDADEX_TOOLS_ROOT) + "/admin/conf/import_users.properties"));

			Properties userImportConfig = MigrationLauncher
					.loadConfiguration(importUsersBaseConfigProps.getAbsolutePath());

			// A temporary properties file is written from the tool's base settings and passed with
			// --config. The finally block deletes it even when the process fails.
			importUsersConfig = AppMigrationUtil.getPropertiesFile(userImportConfig, "config_importUsers.properties");

			File command = new File(executionDir.getAbsolutePath() + File.separator + "import_users"
					+ FileUtils.getScriptFileExtension());

			List<String> argsList = new ArrayList<String>();
			argsList.add(command.getAbsolutePath());
			argsList.add("--input");
			argsList.add(configProps.getProperty(MigrationConstants.WORKBENCH_USERS_FILE));
			argsList.add("--config");
			argsList.add(importUsersConfig.getAbsolutePath());
			argsList.add("--single-app");
			argsList.add(configProps.getProperty(MigrationConstants.APP_NAME));
			argsList.add("--admin-user");
			argsList.add(configProps.getProperty(MigrationConstants.ADMIN_USER_ID_KEY));
			argsList.add("--admin-password");
			// The admin password is passed as a plain command-line argument to the child process.
			argsList.add(configProps.getProperty(MigrationConstants.ADMIN_USER_PWD_KEY));

			/**
			 * If the user import into workbench fails, the remaining steps are
			 * skipped.
			 */
			scriptStatus = AppMigrationUtil.runProcess(executionDir, argsList, null);
			if (scriptStatus == -1) {
				logMessage("IMPORTING WORKBENCH USERS - FAILED");
			} else {
				logMessage("IMPORTING WORKBENCH USERS - COMPLETED SUCCESSFULLY.");
			}
		} finally {
			if (null != importUsersConfig && importUsersConfig.exists()) {
				org.apache.commons.io.FileUtils.deleteQuietly(importUsersConfig);
			}
		}
	}

	/**
	 * Export application configuration from workbench.
	 * 
	 * @param configProps
	 * @param cleanOutputDirectory
	 *            - clean the output directory
	 * @param configurations
	 */
	private static void exportAppConfig(Properties configProps, boolean cleanOutputDirectory,
			String... configurations) {
		// The whole output directory is cleared before the full export. This removes the results
		// of the earlier steps, which were already imported at that point. A clean failure is only
		// logged and does not stop the export.
		if (cleanOutputDirectory) {
			String outputDirectory = null;
			try {
				outputDirectory = configProps.getProperty(MigrationConstants.MIGRATED_CONFIG_PATH);
				org.apache.commons.io.FileUtils.cleanDirectory(new File(outputDirectory));
			} catch (IOException ioException) {
				log.severe("ERROR : Couldn't clean the directory " + outputDirectory);
			}
		}
		File executionDir = new File(AppMigrationUtil.getAppLocationDir(configProps) + File.separator + "control");

		File command = new File(executionDir.getAbsolutePath() + File.separator + "runcommand"
				+ FileUtils.getScriptFileExtension());

		List<String> argsList = new ArrayList<String>();
		argsList.add(command.getAbsolutePath());
		argsList.add("IFCR");
		argsList.add("exportContent");
		argsList.add("");
		argsList.add("");

		/**
		 * Iterate over all configurations and export them one by one.
		 */
		for (String appConfig : configurations) {
			String migrateConfigPath = configProps.getProperty(MigrationConstants.MIGRATED_CONFIG_PATH);
			// Slots 3 and 4 were reserved with empty strings when the list was built. Each pass
			// overwrites them with the resource path and the output directory, so the command
			// prefix stays fixed.
			argsList.set(3, appConfig);
			argsList.set(4, migrateConfigPath);
			// A failed export leaves scriptStatus at -1, so a later success cannot replace it.
			if (AppMigrationUtil.runProcess(executionDir, argsList, null) == -1) {
				scriptStatus = -1;
			}

			/**
			 * Unzip the exported configuration from the zip file to the output
			 * directory and delete the zip file.
			 */
			File configZip = null;
			// An export of the root "/" produces a zip named after the application, and it is
			// unpacked straight into the output directory. Any other resource gets "<name>.zip"
			// and is unpacked into a subdirectory of the same name.
			if (appConfig.equals("/")) {
				configZip = new File(
						migrateConfigPath + File.separator + configProps.getProperty(MigrationConstants.APP_NAME) + ".zip");
			} else {
				configZip = new File(migrateConfigPath + File.separator + appConfig + ".zip");
			}
			if (!configZip.exists()) {
				log.warning(String.format("Configuration file doesn't exist at %s ", configZip.getAbsolutePath()));
			} else {
				try {
					if (appConfig.equals("/")) {
						FileUtils.unzip(configZip.getAbsolutePath(), migrateConfigPath);
					} else {
						FileUtils.unzip(configZip.getAbsolutePath(), migrateConfigPath + File.separator + appConfig);
					}
				} catch (IOException ioException) {
					log.severe("Unable to unzip the configuration " + appConfig);
					scriptStatus = -1;
				} finally {
					// The zip is deleted whether or not the unzip succeeded, so a rerun has to
					// export it again.
					org.apache.commons.io.FileUtils.deleteQuietly(configZip);
				}
			}
		}
		if (scriptStatus == -1) {
			logMessage("EXPORTING CONFIGURATION FROM WORKBENCH - FAILED.");
		} else {
			logMessage("EXPORTING CONFIGURATION FROM WORKBENCH - COMPLETED SUCCESSFULLY.");
		}
	}

	/**
	 * Read Workbench Admin credentials from the user and set the same in the
	 * configuration properties.
	 */
	protected static void readAdminCredentials(Properties configProps) {
		System.out.println(MigrationConstants.PROMPT_ADMIN_USER);
		String adminUsername = readInput(false);
		System.out.println(MigrationConstants.PROMPT_ADMIN_PWD);
		String adminPassword = readInput(true);
		configProps.put(MigrationConstants.ADMIN_USER_ID_KEY, adminUsername);
		configProps.put(MigrationConstants.ADMIN_USER_PWD_KEY, adminPassword);
	}

	/**
	 * Migrate the search interfaces from XML to JSON.
	 * 
	 * @param configProps
	 */
	private static void migrateSearchInterfaces(Properties configProps) {
		String recSearchConfigPath = configProps.getProperty(MigrationConstants.REC_SEARCH_CONFIG_PATH);
		// A blank search-interface path skips this step as optional. A path that is set but does
		// not exist fails the whole run.
		if (null == recSearchConfigPath || recSearchConfigPath.isEmpty() || recSearchConfigPath.trim().isEmpty()) {
			log.warning(String.format(MigrationConstants.MSG_OPTIONAL_EMPTY_PROPERTY, MigrationConstants.REC_SEARCH_CONFIG_PATH));
			logMessage("MIGRATING SEARCH INTERFACES TO JSON FORMAT - SKIPPED.");
			return;
		}
		if (!validateIfFileExists(configProps, MigrationConstants.REC_SEARCH_CONFIG_PATH)) {
			/**
			 * If the recsearch configuration path doesn't exist, mark the
			 * script as failed.
			 */
			scriptStatus = -1;
			return;
		}
		File configFilePath = null;
		try {
			File executionDir = new File(FileUtils.normalizePath(configProps.getProperty(MigrationConstants.MIDADEX_TOOLS_ROOT)
					+ "/migration/workbench/xml2jsonMigration/bin"));
			File configProperties = new File(FileUtils.normalizePath(configProps.getProperty(MigrationConstants.MIDADEX_TOOLS_ROOT)
					+ "/migration/workbench/xml2jsonMigration/conf/config.properties"));

			Properties siMigrationConfig = MigrationLauncher.loadConfiguration(configProperties.getAbsolutePath());

			/**
			 * Override these variables with values from source Workbench
			 */
			siMigrationConfig.put("com.oracle.commerce.source.directory",
					configProps.getProperty(MigrationConstants.REC_SEARCH_CONFIG_PATH));
			siMigrationConfig.put("com.oracle.commerce.output.directory",
					configProps.getProperty(MigrationConstants.MIGRATED_CONFIG_PATH));

			configFilePath = AppMigrationUtil.getPropertiesFile(siMigrationConfig,
					"config_searchInterfaceMigration.properties");

			File command = new File(executionDir.getAbsolutePath() + File.separator + "migrate-workbench"
					+ FileUtils.getScriptFileExtension());

			List<String> argsList = new ArrayList<String>();
			argsList.add(command.getAbsolutePath());
			argsList.add("--config");
			argsList.add(configFilePath.getAbsolutePath());

			scriptStatus = AppMigrationUtil.runProcess(executionDir, argsList, null);
			if (scriptStatus == -1) {
				logMessage("MIGRATING SEARCH INTERFACES TO JSON FORMAT  - FAILED.");
			} else {
				logMessage("MIGRATING SEARCH INTERFACES TO JSON FORMAT  - COMPLETED SUCCESSFULLY.");
			}
		} finally {
			if (null != configFilePath && configFilePath.exists()) {
				org.apache.commons.io.FileUtils.deleteQuietly(configFilePath);
			}
		}
	}

	/**
	 * Read a line of user input from the console, or the next token from
	 * standard input when no console is available.
	 * 
	 * @param maskInputAsPassword
	 *            - hide the typed input when reading from the console
	 */
	private static String readInput(boolean maskInputAsPassword) {
		String input = null;
		Console console = System.console();
		if (console != null) {
			// Console input is read as a whole line, and passwords are masked. Without a console,
			// scanner.next() reads only up to the first whitespace, so values containing spaces
			// are cut short.
			input = maskInputAsPassword ? new String(console.readPassword()) : console.readLine();
		} else {
			input = scanner.next();
		}
		return input;
	}

	/**
	 * Update "authoringApplicationExportDirectory" in deployment settings, so
	 * that deployment can be done directly from migrated workbench.
	 */
	private static void updateAuthoringAppExportDir(Properties configProps) {
		// The deployment settings file comes from the unzipped 11.2 content, so this step needs
		// UNZIP_112_CONTENT to have run into the same migrated.config.path.
		File deploySettingsConfig = new File(configProps.getProperty(MigrationConstants.MIGRATED_CONFIG_PATH)
				+ FileUtils.normalizePath("/configuration/tools/deploymentSettings/_.json"));
		if (!deploySettingsConfig.exists()) {
			log.severe(String.format(
					"Unable to update export directory for authoring environment.                    File %s doesn't exist",
					deploySettingsConfig.getAbsolutePath()));
			scriptStatus = -1;
			return;
		}
		JSONObject deploySettingsJson = null;
		FileOutputStream fileOutputStream = null;
		try {
			deploySettingsJson = new JSONObject(
					org.apache.commons.io.FileUtils.readFileToString(deploySettingsConfig, "UTF-8"));
			deploySettingsJson.put("authoringApplicationExportDirectory",
					configProps.getProperty(MigrationConstants.AUTHORING_APP_EXPORT_DIR));
			// The file is truncated when the stream opens. If the write fails after this point,
			// the original settings are lost.
			fileOutputStream = new FileOutputStream(deploySettingsConfig);
			fileOutputStream.write(deploySettingsJson.toString().getBytes("UTF-8"));
			fileOutputStream.flush();
		} catch (JSONException jsonException) {
			log.severe("Couldn't load configuration from " + deploySettingsConfig.getAbsolutePath());
			scriptStatus = -1;
			return;
		} catch (IOException ioException) {
			log.severe("Unable to load file " + deploySettingsConfig.getAbsolutePath());
			scriptStatus = -1;
			return;
		} finally {
			IOUtils.closeQuietly(fileOutputStream);
		}
		logMessage("UPDATE 'authoringApplicationExportDirectory' PATH IN DEPLOYMENT SETTINGS. COMPLETED SUCCESSFULLY");
	}

	private static void logMessage(String message) {
		// Messages are framed with blank lines and asterisks so step banners stand out in the log.
		log.info(String.format("\n\n*******************%s*******************\n", message));
	}

	/**
	 * Import application configuration to workbench from the migrated location.
	 * 
	 * @param configProps
	 */
	private static void importAppConfig(Properties configProps) {
		File executionDir = new File(AppMigrationUtil.getAppLocationDir(configProps) + File.separator + "control");

		File command = new File(executionDir.getAbsolutePath() + File.separator + "runcommand"
				+ FileUtils.getScriptFileExtension());

		List<String> argsList = new ArrayList<String>();
		argsList.add(command.getAbsolutePath());
		argsList.add("IFCR");
		argsList.add("importContent");
		argsList.add("/");
		argsList.add(configProps.getProperty(MigrationConstants.MIGRATED_CONFIG_PATH));

		/**
		 * If the content import into workbench fails, the script is marked as
		 * failed.
		 */
		scriptStatus = AppMigrationUtil.runProcess(executionDir, argsList, null);
		if (scriptStatus == -1) {
			logMessage("IMPORT MIGRATED APPLICATION CONTENT TO WORKBENCH  - FAILED.");
		} else {
			logMessage("IMPORT MIGRATED APPLICATION CONTENT TO WORKBENCH  - COMPLETED SUCCESSFULLT.");
		}
	}
}
