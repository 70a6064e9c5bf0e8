#!/bin/sh
# Plays the host's part for a run on the stand-ins of this folder: points MIDADEX_TOOLS_ROOT at
# stubs/tools, writes a config of absolute paths to the sample input of stubs/sample and starts the
# launcher's jar on it (built first if missing). The admin user and password come from standard
# input: typed at the prompts, or piped in.
set -e
root="$(cd "$(dirname "$0")/.." && pwd)"
stubs="$root/stubs"
jar="$root/target/migration-1.0.jar"
[ -f "$jar" ] || (cd "$root" && mvn -q -B -DskipTests package)
cat > "$root/target/migration.properties" <<PROPERTIES
application.name=Discover
application.base.location=$stubs/apps
application.configuration.path=$stubs/sample/old-content.zip
workbench.users.config.path=$stubs/sample/users.csv
index.configuration.path=$stubs/sample/index-config.json
recsearch.configuration.path=$stubs/sample/searchInterfaces
authoring.application.export.directory=$root/target/authoring-export
migrated.config.path=$root/target/migrated
PROPERTIES
MIDADEX_TOOLS_ROOT="$stubs/tools" exec java -jar "$jar" "$root/target/migration.properties"
