#!/usr/bin/env python3
"""Puts the AARs' classes on the class path and links the app's res with theirs through aapt.

Usage: link_resources.py <project dir> <target dir>. Maven copies the AARs into <target>/aar first.
Debian's aapt (v1) does not read some things the newer AARs hold; their copied res is rewritten as
the build notes list: <id> items, macros, -v30+ folders, android: attrs with a format, lStar,
forward @id references and percentage dimens.
"""
import os, re, shutil, subprocess, sys, zipfile

project, target = sys.argv[1], sys.argv[2]
framework = '/usr/share/android-framework-res/framework-res.apk'
aars = os.path.join(target, 'aar')
unpacked = os.path.join(target, 'aar-x')
gen = os.path.join(target, 'generated-sources', 'r')
classes = os.path.join(target, 'classes')
test_classes = os.path.join(target, 'test-classes')


def unzip_classes(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if name.endswith('.class') and not name.startswith('META-INF/'):
                z.extract(name, dest)


def api_level(folder):
    m = re.search(r'-v(\d+)(-|$)', folder)
    return int(m.group(1)) if m else 0


packages, res_dirs, macros = [], [], {}
for aar in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
    stem = aar[:-4]
    out = os.path.join(unpacked, stem)
    if not os.path.exists(os.path.join(out, '.done')):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(os.path.join(aars, aar)) as z:
            z.extractall(os.path.join(out, 'raw'))
        dest = test_classes if stem.startswith('monitor-') else classes
        raw = os.path.join(out, 'raw')
        libs = os.path.join(raw, 'libs')
        jars = [os.path.join(raw, 'classes.jar')]
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
        for jar in jars:
            if os.path.exists(jar):
                unzip_classes(jar, dest)
        open(os.path.join(out, '.done'), 'w').close()
    raw = os.path.join(out, 'raw')
    manifest = open(os.path.join(raw, 'AndroidManifest.xml'), encoding='utf-8').read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    if stem.startswith('monitor-'):
        continue
    res = os.path.join(raw, 'res')
    if os.path.isdir(res) and os.listdir(res):
        packages.append(package)
        res_dirs.append(res)
        for folder in os.listdir(res):
            if folder.startswith('values'):
                for f in os.listdir(os.path.join(res, folder)):
                    text = open(os.path.join(res, folder, f), encoding='utf-8').read()
                    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                        macros[name] = value.strip()


def rewrite(text, values):
    for _ in range(5):
        text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    if values:
        text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
        text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<attr\s+name="android:lStar"\s*/>', '', text)
        text = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)
        text = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"\s*/>', r'<attr name="\1"/>', text)
        text = re.sub(r'<dimen\s+name="([^"]+)">\s*(-?[0-9.]+%p?)\s*</dimen>',
                      r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    else:
        text = text.replace('"@id/', '"@+id/')
    return text


rewritten = []
for res in res_dirs:
    out = os.path.join(os.path.dirname(os.path.dirname(res)), 'res')
    if not os.path.exists(out + '.done'):
        shutil.rmtree(out, ignore_errors=True)
        for folder in os.listdir(res):
            if api_level(folder) >= 30:
                continue
            os.makedirs(os.path.join(out, folder))
            for f in os.listdir(os.path.join(res, folder)):
                src, dst = os.path.join(res, folder, f), os.path.join(out, folder, f)
                if f.endswith('.xml'):
                    text = open(src, encoding='utf-8').read()
                    open(dst, 'w', encoding='utf-8').write(rewrite(text, folder.startswith('values')))
                else:
                    shutil.copy(src, dst)
        open(out + '.done', 'w').close()
    rewritten.append(out)

shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
apk = os.path.join(target, 'resources.ap_')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', os.path.join(project, 'src/main/AndroidManifest.xml'),
       '-S', os.path.join(project, 'src/main/res')]
for r in rewritten:
    cmd += ['-S', r]
assets = os.path.join(project, 'src/main/assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
cmd += ['-I', framework, '-J', gen, '-F', apk, '--extra-packages', ':'.join(sorted(set(packages)))]
subprocess.run(cmd, check=True)

# androidx.core reads ColorStateListItem_android_lStar, an API 31 attribute aapt cannot link.
for root, _, files in os.walk(gen):
    for f in files:
        path = os.path.join(root, f)
        text = open(path, encoding='utf-8').read()
        m = re.search(r'public static (final )?int ColorStateListItem_lStar\s*=\s*(\d+);', text)
        if m and 'ColorStateListItem_android_lStar' not in text:
            text = text.replace(m.group(0), m.group(0) + '\n        public static %sint ColorStateListItem_android_lStar=%s;' % (m.group(1) or '', m.group(2)))
            open(path, 'w', encoding='utf-8').write(text)

config = os.path.join(test_classes, 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_resource_apk=%s\n' % os.path.abspath(apk))
    f.write('android_merged_manifest=%s\n' % os.path.abspath(os.path.join(project, 'src/main/AndroidManifest.xml')))
    f.write('android_custom_package=com.gallavik.archiver\n')
    if os.path.isdir(assets):
        f.write('android_merged_assets=%s\n' % os.path.abspath(assets))
