#!/bin/sh
# Stand-in for the application's index_config_cmd control script, which belongs to a Workbench
# server that cannot be had here: "set-config -o all -f FILE" asks for confirmation and on "y"
# stores FILE as the application's index configuration, workbench/index-config.json.
[ "$1 $2 $3 $4" = "set-config -o all -f" ] && [ -f "$5" ] || { echo "Usage: index_config_cmd.sh set-config -o all -f FILE" >&2; exit 2; }
echo "You are attempting to write schema configuration that will be overwritten in the event of a fresh import."
printf 'Are you sure you want to continue? (y/n)'
read answer
[ "$answer" = y ] || { echo "Index configuration left unchanged."; exit 1; }
state="$(cd "$(dirname "$0")/.." && pwd)/workbench"
mkdir -p "$state" && cp "$5" "$state/index-config.json" && echo "Index configuration set for all users."
