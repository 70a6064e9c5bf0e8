#!/bin/sh
# Stand-in for the application's runcommand control script, which belongs to a Workbench server
# that cannot be had here. The Workbench content is the folder workbench/content of the
# application, a copy of the fresh application's config/import until the first import.
#   IFCR exportContent PATH DIR   zips the content at PATH into DIR/PATH.zip, all of it into DIR/APP.zip for /
#   IFCR importContent / DIR      replaces the content with DIR's files
app="$(cd "$(dirname "$0")/.." && pwd)"
content="$app/workbench/content"
[ -d "$content" ] || { mkdir -p "$content" && cp -R "$app/config/import/." "$content"; } || exit 1
case "$1 $2 $3" in
"IFCR exportContent /") jar cfM "$4/$(basename "$app").zip" -C "$content" . ;;
"IFCR exportContent "?*) [ -d "$content/$3" ] && jar cfM "$4/$3.zip" -C "$content/$3" . ;;
"IFCR importContent /") [ -d "$4" ] && rm -rf "$content" && mkdir "$content" && cp -R "$4/." "$content" ;;
*) echo "Unsupported command: $*" >&2; exit 2 ;;
esac
