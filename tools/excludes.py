#!/usr/bin/env python3
# Finds the source files that do not compile yet and writes them into pom.xml's not-yet-compiling block,
# so that the build lists only files that compile. Run from the project's root after `mvn generate-sources`.
# With --check FILE..., prints only the errors of those files.
import os, re, subprocess, sys, tempfile

ROOTS = ['src/main/java', 'stubs', 'target/generated-sources/r']
pom = open('pom.xml').read()
fixed = set(re.findall(r'<exclude>([^<]+)</exclude>', pom.split('BEGIN not-yet-compiling')[0]))
if not os.path.exists('target/cp.txt'):
    subprocess.run(['mvn', '-B', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt',
                    '-DincludeScope=compile'], check=True)
cp = ':'.join([p for p in open('target/cp.txt').read().strip().split(':') if p.endswith('.jar')]
              + ['target/aar/classes-main'])
files = {}
for root in ROOTS:
    for d, _, fs in os.walk(root):
        for f in fs:
            if f.endswith('.java'):
                path = os.path.join(d, f)
                rel = os.path.relpath(path, root)
                if rel not in fixed:
                    files[path] = rel
out = tempfile.mkdtemp()
excluded = set()
while True:
    srcs = [p for p in files if p not in excluded]
    r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-Xmaxerrs', '100000', '-proc:none', '-d', out, '-cp', cp] + srcs,
                       capture_output=True, text=True)
    bad = {m for m in re.findall(r'^(\S+\.java):\d+: error', r.stderr, re.M)}
    if '--check' in sys.argv:
        want = sys.argv[sys.argv.index('--check') + 1:]
        for block in re.split(r'\n(?=\S+\.java:\d+: )', r.stderr):
            if any(block.startswith(w) for w in want):
                print(block)
        break
    if r.returncode == 0 or not bad:
        break
    excluded |= bad
    print(f'{len(bad)} more files out ({len(excluded)} in all)', file=sys.stderr)
def write_block(name, paths):
    global pom
    block = ''.join(f'            <exclude>{p}</exclude>\n' for p in sorted(paths))
    pom = re.sub(r'(<!-- BEGIN ' + name + r'[^\n]*\n).*?([ \t]*<!-- END ' + name + ')', lambda m: m.group(1) + block + m.group(2), pom, flags=re.S)

if '--check' not in sys.argv:
    write_block('not-yet-compiling', [files[p] for p in excluded])
    print(f'{len(files) - len(excluded)} of {len(files)} files compile')
    # tests: those that do not compile against the main classes stay out too
    if not os.path.exists('target/test-cp.txt'):
        subprocess.run(['mvn', '-B', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=target/test-cp.txt'], check=True)
    tcp = open('target/test-cp.txt').read().strip()
    tests = {os.path.join(d, f): os.path.relpath(os.path.join(d, f), 'src/test/java')
             for d, _, fs in os.walk('src/test/java') for f in fs if f.endswith('.java')}
    tex = set()
    while tests:
        srcs = [p for p in tests if p not in tex]
        if not srcs:
            break
        r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-Xmaxerrs', '100000', '-proc:none', '-d', tempfile.mkdtemp(),
                            '-cp', ':'.join([out, cp, tcp, 'target/aar/classes-test'])] + srcs, capture_output=True, text=True)
        bad = set(re.findall(r'^(\S+\.java):\d+: error', r.stderr, re.M))
        if r.returncode == 0 or not bad:
            break
        tex |= bad
    write_block('tests-not-yet-compiling', [tests[p] for p in tex])
    print(f'{len(tests) - len(tex)} of {len(tests)} test files compile')
    open('pom.xml', 'w').write(pom)
