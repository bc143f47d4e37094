#!/usr/bin/env python3
"""Android step of the Maven build, run by each app module in generate-sources (see the parent pom.xml).

usage: android.py <module dir> <framework-res.apk> <android-all jar>

- Unzips the module's AARs (copied to target/aars by the dependency plugin): their classes go into a fresh
  target/classes, their res/ to aapt.
- Copies the app's and the AARs' res/ so that Debian's aapt (v1) accepts them (see BUILD-NOTES.md), runs aapt:
  R.java into target/generated-sources/r, the resource apk target/resources.ap_.
- Writes com/android/tools/test_config.properties for Robolectric into target/test-classes.
- Makes the Kotlin parcelize plugin usable by kotlin-maven-plugin (target/plugins/parcelize.jar).
"""
import glob, os, re, shutil, struct, subprocess, sys, zipfile

mod, framework, android_all = os.path.abspath(sys.argv[1]), sys.argv[2], sys.argv[3]
t = os.path.join(mod, 'target')
ANDROID_NS = 'xmlns:android="http://schemas.android.com/apk/res/android"'

# Newer framework names than API 29's framework-res has, that the libraries' res or the apps' manifests use
# (declared at their real ids); attrs with their format.
NEWER_FRAMEWORK = (('attr', re.compile(r'lStar$')), ('attr', re.compile(r'dataExtractionRules$')),
                   ('color', re.compile(r'system_\w+$')))
ATTR_FORMATS = {'lStar': 'float', 'dataExtractionRules': 'reference'}


CP_SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def package_of(manifest):
    return re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)


def rewrite_values(text, macros):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item type="fraction" name="\1">\2</item>', text)
    text = re.sub(r'<attr format="[^"]*" (name="android:)', r'<attr \1', text)
    text = re.sub(r'(<attr name="android:\w+") format="[^"]*"', r'\1', text)
    return text


def copy_res(src, dst, macros, fractions):
    """Copies a res/ folder, rewriting what aapt v1 refuses; a navigation folder becomes xml + aliases."""
    aliases = []
    for d in os.listdir(src):
        for f in os.listdir(os.path.join(src, d)):
            data = open(os.path.join(src, d, f), 'rb').read()
            out_dir = d
            if f.endswith('.xml'):
                text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], data.decode('utf-8'))
                text = re.sub(r'@dimen/([\w.]+)', lambda m: ('@fraction/' if m.group(1) in fractions else '@dimen/')
                              + m.group(1), text)
                if d.startswith('values'):
                    text = rewrite_values(text, macros)
                else:
                    text = text.replace('"@id/', '"@+id/')
                if d == 'navigation':
                    out_dir = 'xml'
                    aliases.append(f'<item type="navigation" name="{f[:-4]}">@xml/{f[:-4]}</item>')
                data = text.encode('utf-8')
            os.makedirs(os.path.join(dst, out_dir), exist_ok=True)
            open(os.path.join(dst, out_dir, f), 'wb').write(data)
    if aliases:
        os.makedirs(os.path.join(dst, 'values'), exist_ok=True)
        open(os.path.join(dst, 'values', 'navigation_aliases.xml'), 'w').write(
            '<resources>\n' + '\n'.join(aliases) + '\n</resources>\n')


def constant_fields(class_bytes):
    """The int constants of a class file: {field name: value}."""
    count = struct.unpack('>H', class_bytes[8:10])[0]
    pool, i, n = {}, 10, 1
    while n < count:
        tag = class_bytes[i]
        if tag == 1:
            length = struct.unpack('>H', class_bytes[i + 1:i + 3])[0]
            pool[n] = class_bytes[i + 3:i + 3 + length].decode('utf-8', 'replace')
            i += 3 + length
        else:
            if tag == 3:
                pool[n] = struct.unpack('>i', class_bytes[i + 1:i + 5])[0]
            i += 1 + CP_SIZES[tag]
        n += 2 if tag in (5, 6) else 1
    i += 6
    i += 2 + 2 * struct.unpack('>H', class_bytes[i:i + 2])[0]
    fields = {}
    field_count, i = struct.unpack('>H', class_bytes[i:i + 2])[0], i + 2
    for _ in range(field_count):
        name = pool[struct.unpack('>H', class_bytes[i + 2:i + 4])[0]]
        attrs, i = struct.unpack('>H', class_bytes[i + 6:i + 8])[0], i + 8
        for _ in range(attrs):
            attr_name, length = pool[struct.unpack('>H', class_bytes[i:i + 2])[0]], struct.unpack('>I', class_bytes[i + 2:i + 6])[0]
            if attr_name == 'ConstantValue':
                fields[name] = pool[struct.unpack('>H', class_bytes[i + 6:i + 8])[0]]
            i += 6 + length
    return fields


def framework_extra_apk(android_all):
    """A tiny resource apk of package android declaring the newer framework names, each at its real id."""
    out = os.path.join(t, 'android-extra.apk')
    src = os.path.join(t, 'android-extra')
    shutil.rmtree(src, ignore_errors=True)
    os.makedirs(os.path.join(src, 'res', 'values'))
    values, public = ['<resources>'], ['<resources>']
    with zipfile.ZipFile(android_all) as z:
        for kind, pattern in NEWER_FRAMEWORK:
            for name, rid in sorted(constant_fields(z.read(f'android/R${kind}.class')).items()):
                if pattern.match(name):
                    values.append(f'<attr name="{name}" format="{ATTR_FORMATS[name]}"/>' if kind == 'attr'
                                  else f'<color name="{name}">#ff808080</color>')
                    public.append(f'<public type="{kind}" name="{name}" id="0x{rid:08x}"/>')
    open(os.path.join(src, 'res', 'values', 'values.xml'), 'w').write('\n'.join(values + ['</resources>\n']))
    open(os.path.join(src, 'res', 'values', 'public.xml'), 'w').write('\n'.join(public + ['</resources>\n']))
    open(os.path.join(src, 'AndroidManifest.xml'), 'w').write(f'<manifest {ANDROID_NS} package="android"/>\n')
    subprocess.run(['aapt', 'package', '-f', '-x', '-M', os.path.join(src, 'AndroidManifest.xml'),
                    '-S', os.path.join(src, 'res'), '-F', out], check=True)
    return out


def rewrite_parcelize(jar):
    """The parcelize plugin is built for the embeddable compiler: point its shaded IntelliJ names back."""
    old, new = b'org/jetbrains/kotlin/com/intellij', b'com/intellij'
    marker = jar + '.done'
    if os.path.exists(marker) and os.path.getmtime(marker) >= os.path.getmtime(jar):
        return
    entries = []
    with zipfile.ZipFile(jar) as z:
        for info in z.infolist():
            data = z.read(info)
            if info.filename.endswith('.class'):
                data = rewrite_class(data, old, new)
            entries.append((info.filename, data))
    with zipfile.ZipFile(jar, 'w', zipfile.ZIP_DEFLATED) as z:
        for name, data in entries:
            z.writestr(name, data)
    open(marker, 'w').close()


def rewrite_class(data, old, new):
    dotted_old, dotted_new = old.replace(b'/', b'.'), new.replace(b'/', b'.')
    count = struct.unpack('>H', data[8:10])[0]
    out, i, n = [data[:10]], 10, 1
    while n < count:
        tag = data[i]
        if tag == 1:
            length = struct.unpack('>H', data[i + 1:i + 3])[0]
            s = data[i + 3:i + 3 + length].replace(old, new).replace(dotted_old, dotted_new)
            out.append(bytes([1]) + struct.pack('>H', len(s)) + s)
            i += 3 + length
        else:
            out.append(data[i:i + 1 + CP_SIZES[tag]])
            i += 1 + CP_SIZES[tag]
        n += 2 if tag in (5, 6) else 1
    out.append(data[i:])
    return b''.join(out)


def main():
    classes = os.path.join(t, 'classes')
    shutil.rmtree(classes, ignore_errors=True)
    os.makedirs(classes)
    res_dirs, packages, macros, fractions = [], [], {}, set()
    aar_root = os.path.join(t, 'aar')
    main_aars = {os.path.basename(a) for a in glob.glob(os.path.join(t, 'aars', '*.aar'))}
    for aar in sorted(glob.glob(os.path.join(t, 'test-aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        test_only = os.path.basename(aar) not in main_aars
        d = os.path.join(aar_root, name)
        if not os.path.isdir(d) or os.path.getmtime(d) < os.path.getmtime(aar):
            shutil.rmtree(d, ignore_errors=True)
            zipfile.ZipFile(aar).extractall(d)
        for jar in [os.path.join(d, 'classes.jar')] + glob.glob(os.path.join(d, 'libs', '*.jar')):
            if os.path.exists(jar):
                zipfile.ZipFile(jar).extractall(os.path.join(t, 'test-classes') if test_only else classes)
        res = os.path.join(d, 'res')
        if test_only:
            continue
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append((name, res))
            for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
                text = open(f, encoding='utf-8').read()
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[m.group(1)] = m.group(2).strip()
                fractions.update(re.findall(r'<dimen name="([^"]+)">[\d.]+%</dimen>', text))
        rtxt = os.path.join(d, 'R.txt')
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            packages.append(package_of(os.path.join(d, 'AndroidManifest.xml')))

    res_copy = os.path.join(t, 'res')
    shutil.rmtree(res_copy, ignore_errors=True)
    app_res = os.path.join(res_copy, '_app')
    copy_res(os.path.join(mod, 'src', 'main', 'res'), app_res, macros, fractions)
    s_args = ['-S', app_res]
    for name, res in res_dirs:
        copy_res(res, os.path.join(res_copy, name), macros, fractions)
        s_args += ['-S', os.path.join(res_copy, name)]

    manifest = os.path.join(mod, 'src', 'main', 'AndroidManifest.xml')
    gen = os.path.join(t, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(t, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest] + s_args + [
        '-I', framework_extra_apk(android_all), '-I', framework, '-J', gen, '-F', apk]
    assets = os.path.join(mod, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    extra = [p for p in dict.fromkeys(packages) if p != package_of(manifest)]
    if extra:
        cmd += ['--extra-packages', ':'.join(extra)]
    subprocess.run(cmd, check=True)

    config = os.path.join(t, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    open(os.path.join(config, 'test_config.properties'), 'w').write(
        f'android_merged_manifest={manifest}\nandroid_resource_apk={apk}\n'
        f'android_custom_package={package_of(manifest)}\n')

    parcelize = os.path.join(t, 'plugins', 'parcelize.jar')
    if os.path.exists(parcelize):
        rewrite_parcelize(parcelize)


main()
