#!/usr/bin/env python3
"""Build step: pins each resource that ships and that R.java names to R.java's id in
res/values/public.xml, then runs aapt to make R (target/generated-sources/r) and target/resources.ap_.
Usage (from the project root): python3 build/aapt.py FRAMEWORK_RES_APK"""
import os, re, shutil, subprocess, sys

MANIFEST, RES, R_JAVA = 'src/main/AndroidManifest.xml', 'src/main/res', 'src/main/java/com/lormevio/lottery/R.java'
PUBLIC = os.path.join(RES, 'values', 'public.xml')


def ids(path):
    """(type, name) -> id of a generated R.java"""
    found, kind = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.search(r'class (\w+) \{', line)
        if m:
            kind = m.group(1)
        for name, value in re.findall(r'public static final int (\w+)\s*=\s*(\w+);', line):
            found[(kind, name)] = int(value, 0)
    return found


def aapt(framework, res, java_dir, apk=None):
    os.makedirs(java_dir, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '-M', MANIFEST, '-S', res, '-I', framework, '-J', java_dir]
    subprocess.run(cmd + (['-F', apk] if apk else []), check=True)


def main(framework):
    # the resources that ship, without the pins
    bare = 'target/res-unpinned'
    shutil.rmtree(bare, ignore_errors=True)
    shutil.copytree(RES, bare, ignore=lambda d, names: ['public.xml'] if d.endswith('values') else [])
    aapt(framework, bare, 'target/r-unpinned')
    shipped = ids('target/r-unpinned/com/lormevio/lottery/R.java')
    wanted = ids(R_JAVA)
    pins = sorted((k, v) for k, v in wanted.items() if k in shipped and k[0] != 'styleable')
    text = '<?xml version="1.0" encoding="utf-8"?>\n<!-- written by build/aapt.py from R.java: do not edit -->\n<resources>\n'
    # aapt checks the pins before it reads the layouts: ids that only a layout declares are declared here too
    # (not those that another values file declares: aapt refuses a second declaration)
    declared = set(re.findall(r'<item\s+type="id"\s+name="(\w+)"', ''.join(
        open(os.path.join(bare, 'values', f), encoding='utf-8').read() for f in os.listdir(os.path.join(bare, 'values')))))
    text += ''.join('    <item type="id" name="%s" />\n' % n for (t, n), i in pins if t == 'id' and n not in declared)
    text += ''.join('    <public type="%s" name="%s" id="0x%08x" />\n' % (t, n, i) for (t, n), i in pins)
    text += '</resources>\n'
    os.makedirs(os.path.dirname(PUBLIC), exist_ok=True)
    if not os.path.exists(PUBLIC) or open(PUBLIC, encoding='utf-8').read() != text:
        open(PUBLIC, 'w', encoding='utf-8').write(text)
    aapt(framework, RES, 'target/generated-sources/r', 'target/resources.ap_')


if __name__ == '__main__':
    main(sys.argv[1])
