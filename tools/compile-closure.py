#!/usr/bin/env python3
"""Finds which first-commit sources compile now, each with everything it names, and writes the rest into the
pom's compiler excludes (between the EXCLUDES markers). Run after `mvn -q generate-sources` (R and AAR classes).
Usage: python3 tools/compile-closure.py [--check] [--show TEXT]
  --check: report only, pom untouched; --show TEXT: print the errors of excluded files whose path holds TEXT"""
import os, re, subprocess, sys, tempfile
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
out = os.environ.get('OUT', 'target')
cpfile = 'target/classpath.txt'
if not os.path.exists(cpfile):
    subprocess.run(['mvn', '-q', '-o', 'dependency:build-classpath', '-Dmdep.outputFile=' + cpfile, '-Dmdep.includeScope=compile'], check=True)
cp = open(cpfile).read().strip() + os.pathsep + 'target/aar-classes'
show = sys.argv[sys.argv.index('--show') + 1] if '--show' in sys.argv else None
def sources(root):
    return [os.path.join(d, f) for d, _, fs in os.walk(root) for f in fs if f.endswith('.java')]
main = sorted(sources('src/main/java') + sources('stubs'))
fixed = sources(os.path.join(out, 'generated-sources/r'))
excluded = set()
while True:
    todo = [f for f in main if f not in excluded]
    with tempfile.TemporaryDirectory() as d:
        r = subprocess.run(['javac', '-nowarn', '-proc:none', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '--release', '17',
                            '-cp', cp, '-d', d] + todo + fixed, capture_output=True, text=True)
    bad = {m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', r.stdout + r.stderr, re.M)}
    if r.returncode == 0 or not bad:
        break
    outside = [b for b in bad if not b.startswith(('src/main/java', 'stubs'))]
    if outside:
        print((r.stdout + r.stderr)[-5000:]); sys.exit('errors outside src/main/java: ' + ', '.join(outside))
    if show:
        for f in sorted(bad):
            if show in f:
                print('\n'.join(b for b in (r.stdout + r.stderr).split('\n') if b.startswith(f))[:20000])
    excluded |= bad
print(f'{len(main) - len(excluded)} of {len(main)} sources compile; {len(excluded)} excluded')
if '--list' in sys.argv:
    print('\n'.join(sorted(excluded)))
if '--check' not in sys.argv:
    lines = ''.join(f'            <exclude>{f.split("/", 1)[1] if f.startswith("stubs/") else f[len("src/main/java/"):]}</exclude>\n'
                    for f in sorted(excluded))
    pom = open('pom.xml').read()
    pom = re.sub(r'(<!--EXCLUDES-BEGIN-->\n)(.*?)(\s*<!--EXCLUDES-END-->)', lambda m: m.group(1) + lines + m.group(3).lstrip('\n').rjust(0), pom, flags=re.S)
    open('pom.xml', 'w').write(pom)
