#!/usr/bin/env python3
"""Check that every R.<type>.<name> the sources use is in the generated R.

Scans src/main/java (Java and Kotlin, comments left out) for R.<type>.<name> and R2.<type>.<name>
under any of the app's R packages (com.elbevik.android4g2.R, cn.zalvelio.www.ezonrunning.R, ...;
aapt gives them all the same merged names through --extra-packages) and compares them with
target/r-txt/R.txt from the last build (bash build/android.sh). android.R references are the
framework's and are skipped. Prints the unresolved names by type, layouts apart (each layout is
written with the class that inflates it). Exit status 1 when any non-layout name is unresolved.
Usage: python3 build/check-r.py [--all]   (--all also lists the files that use each name)
"""
import os, re, sys
from collections import defaultdict

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src', 'main', 'java')
RTXT = os.path.join(ROOT, 'target', 'r-txt', 'R.txt')
REF = re.compile(r'((?:\b[A-Za-z_]\w*\.)*)\bR2?\.([a-z]+)\.([A-Za-z_]\w*)')
TOKEN = re.compile(r'"""[\s\S]*?"""|"(?:\\.|[^"\\\n])*"|\'(?:\\.|[^\'\\\n])*\'|//[^\n]*|/\*[\s\S]*?\*/')


def strip_comments(text):
    return TOKEN.sub(lambda m: '' if m.group(0).startswith('/') else m.group(0), text)


def references():
    refs = defaultdict(set)
    for base, _, files in os.walk(SRC):
        for f in files:
            if not f.endswith(('.java', '.kt')):
                continue
            path = os.path.join(base, f)
            with open(path, encoding='utf-8', errors='replace') as fh:
                text = strip_comments(fh.read())
            for m in REF.finditer(text):
                if m.group(1) == 'android.':
                    continue
                refs[(m.group(2), m.group(3))].add(os.path.relpath(path, ROOT))
    return refs


def generated():
    names = set()
    with open(RTXT) as fh:
        for line in fh:
            parts = line.split()
            if len(parts) >= 3:
                names.add((parts[1], parts[2]))
    return names


def main():
    if not os.path.exists(RTXT):
        sys.exit('no %s: run bash build/android.sh first' % RTXT)
    show_files = '--all' in sys.argv
    refs, have = references(), generated()
    missing = defaultdict(list)
    for (typ, name), files in sorted(refs.items()):
        if (typ, name) not in have:
            missing[typ].append((name, sorted(files)))
    print('%d R names used, %d unresolved' % (len(refs), sum(len(v) for v in missing.values())))
    for typ in sorted(missing, key=lambda t: (t == 'layout', t)):
        print('\n%s%s (%d):' % ('R.', typ, len(missing[typ])))
        for name, files in missing[typ]:
            print('  %s%s' % (name, ('  <- ' + ', '.join(files)) if show_files else ''))
    sys.exit(1 if any(t != 'layout' for t in missing) else 0)


if __name__ == '__main__':
    main()
