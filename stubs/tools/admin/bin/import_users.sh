#!/bin/sh
# Stand-in for the tools install's import_users script, which cannot be had here: instead of
# sending them to a Workbench server, it records the users of the --input file (one a line) for
# the --single-app application in data/APP/users.csv of the admin folder.
while [ $# -gt 1 ]; do
	case "$1" in
	--input) input=$2 ;;
	--config) config=$2 ;;
	--single-app) app=$2 ;;
	--admin-user) user=$2 ;;
	--admin-password) password=$2 ;;
	esac
	shift 2
done
[ -f "$input" ] || { echo "Users file '$input' doesn't exist." >&2; exit 1; }
[ -f "$config" ] || { echo "Config file '$config' doesn't exist." >&2; exit 1; }
[ -n "$user" ] && [ -n "$password" ] || { echo "Admin user and password are required." >&2; exit 1; }
store="$(cd "$(dirname "$0")/.." && pwd)/data/$app"
mkdir -p "$store" && grep -v '^[[:space:]]*$' "$input" > "$store/users.csv"
echo "Imported $(wc -l < "$store/users.csv") users into application $app."
