#!/bin/bash
# Rewrites the compiler plugin's <excludes> in pom.xml and the README's list from a file of paths
# (relative to src/main/java, one a line, optionally followed by a TAB and the reason).
# usage: tools/excludes.sh LISTFILE
set -e
cd "$(dirname "$0")/.."
python3 - "$1" <<'PY'
import re, sys
rows = [l.rstrip('\n').split('\t', 1) for l in open(sys.argv[1]) if l.strip()]
rows.sort(key=lambda r: r[0])
pom = open('pom.xml').read()
body = ''.join('            <exclude>%s</exclude>\n' % r[0] for r in rows)
pom = re.sub(r'(<!-- EXCLUDES-BEGIN[^\n]*\n)(.*?)(\s*<!-- EXCLUDES-END)', lambda m: m.group(1) + body + m.group(3).lstrip('\n').rjust(len(m.group(3).lstrip('\n'))), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
readme = open('README.md').read()
lines = ''.join('- `%s`: %s\n' % (r[0], r[1] if len(r) > 1 else 'does not compile yet') for r in rows)
readme = re.sub(r'(<!-- EXCLUDES-BEGIN -->\n)(.*?)(<!-- EXCLUDES-END -->)', lambda m: m.group(1) + lines + m.group(3), readme, flags=re.S)
open('README.md', 'w').write(readme)
PY
