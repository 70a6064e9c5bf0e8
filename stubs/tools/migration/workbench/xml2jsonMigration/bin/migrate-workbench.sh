#!/bin/sh
# Stand-in for the tools install's XML-to-JSON search-interface migration, which cannot be had
# here: for each search-interface XML file (<SearchInterface name="...">) of the source folder it
# writes NAME.json carrying that name into the output folder. Both folders are read from the
# --config file, by the endings of their keys.
[ "$1" = --config ] && [ -f "$2" ] || { echo "Usage: migrate-workbench.sh --config FILE" >&2; exit 2; }
# The value of the last key ending in $1, without the escapes that java.util.Properties writes.
value() { sed -n "s/^[^#!=]*$1[[:space:]]*=[[:space:]]*//p" "$2" | sed 's/\\\(.\)/\1/g' | tail -n 1; }
source=$(value 'source\.directory' "$2")
output=$(value 'output\.directory' "$2")
[ -d "$source" ] || { echo "Source directory '$source' doesn't exist." >&2; exit 1; }
mkdir -p "$output" || exit 1
count=0
for xml in "$source"/*.xml; do
	name=$(sed -n 's/.*<SearchInterface[^>]* name="\([^"]*\)".*/\1/p' "$xml" 2>/dev/null | head -n 1)
	[ -n "$name" ] || continue
	printf '{"name":"%s"}\n' "$name" > "$output/$name.json" || exit 1
	count=$((count + 1))
done
echo "Migrated $count search interfaces to $output."
