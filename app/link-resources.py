#!/usr/bin/env python3
"""Links the app's res/ with the AARs' res/ by Debian's aapt v1: R.java for the app and each library
package, and the resources .ap_ that Robolectric reads.

Usage: link-resources.py AARS_DIR BUILD_DIR MANIFEST RES_DIR FRAMEWORK_APK
The unpacked AARs' res/ folders are copied to BUILD_DIR/aar-res/<aar>/res in a form aapt v1 links;
the AAR files themselves are untouched, only the copies are rewritten:
- <id name="x"/> in values -> <item type="id" name="x"/>
- a format on a re-declared android: attr is dropped
- @id/x references in layouts -> @+id/x (forward references)
- <aapt:attr> inline resources are written into files of their own
- android:lStar (API 31, not in aapt's API 29 framework) -> the local attr android_lStar
"""
import os, re, shutil, subprocess, sys
from xml.dom import minidom

KINDS = {'vector': 'drawable', 'animated-vector': 'drawable', 'shape': 'drawable', 'selector': 'drawable',
         'objectAnimator': 'animator', 'animator': 'animator', 'set': 'animator',
         'pathInterpolator': 'interpolator'}


def extract_inline(res, folder, name):
    path = os.path.join(res, folder, name)
    doc = minidom.parse(path)
    base = name[:-4]
    count = 0
    for node in list(doc.getElementsByTagName('aapt:attr')):
        child = next(c for c in node.childNodes if c.nodeType == c.ELEMENT_NODE)
        kind = KINDS[child.tagName]
        count += 1
        new_name = f'{base}__{count}'
        child.setAttribute('xmlns:android', 'http://schemas.android.com/apk/res/android')
        os.makedirs(os.path.join(res, kind), exist_ok=True)
        with open(os.path.join(res, kind, new_name + '.xml'), 'w') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n' + child.toxml())
        node.parentNode.setAttribute(node.getAttribute('name'), f'@{kind}/{new_name}')
        node.parentNode.removeChild(node)
    if count:
        with open(path, 'w') as f:
            f.write(doc.documentElement.toxml())


def main(aars, build, manifest, app_res, framework):
    out = os.path.join(build, 'aar-res')
    res_dirs, packages = [], []
    for aar in sorted(os.listdir(aars)):
        # androidx.cardview's R is committed in src/main/java, so aapt makes none for it
        if os.path.getsize(os.path.join(aars, aar, 'R.txt')) if os.path.exists(os.path.join(aars, aar, 'R.txt')) else 0:
            with open(os.path.join(aars, aar, 'AndroidManifest.xml')) as f:
                package = re.search(r'package="([^"]+)"', f.read()).group(1)
            if package != 'androidx.cardview':
                packages.append(package)
        src = os.path.join(aars, aar, 'res')
        if not os.path.isdir(src):
            continue
        res = os.path.join(out, aar, 'res')
        res_dirs.append(res)
        shutil.rmtree(res, ignore_errors=True)
        shutil.copytree(src, res)
        for folder in os.listdir(res):
            for name in os.listdir(os.path.join(res, folder)):
                path = os.path.join(res, folder, name)
                if not name.endswith('.xml'):
                    continue
                with open(path, encoding='utf-8') as f:
                    text = f.read()
                new = text
                if folder.startswith('values'):
                    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
                    new = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', new)
                    new = new.replace('<attr name="android:lStar"/>', '<attr format="float" name="android_lStar"/>')
                if folder.startswith('layout'):
                    new = new.replace('"@id/', '"@+id/')
                if new != text:
                    with open(path, 'w', encoding='utf-8') as f:
                        f.write(new)
                if 'aapt:attr' in new:
                    extract_inline(res, folder, name)
    r_dir = os.path.join(build, 'generated-sources', 'r')
    os.makedirs(r_dir, exist_ok=True)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '-M', manifest, '-I', framework, '-J', r_dir, '-F', os.path.join(build, 'resources.ap_'),
               '--extra-packages', ':'.join(packages), '-S', app_res]
    for res in res_dirs:
        command += ['-S', res]
    subprocess.run(command, check=True)


if __name__ == '__main__':
    main(*sys.argv[1:6])
