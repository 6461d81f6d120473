#!/usr/bin/env python3
"""Build step (generate-sources): unpacks the support AARs, pins the resources of src/main/res to
the numbers of the four given R classes (public.xml), runs aapt to make the R classes and
resources.ap_, and writes Robolectric's test_config.properties.

usage: resources.py <basedir> <target>
"""
import glob, os, re, shutil, subprocess, sys, zipfile
from xml.etree import ElementTree

base, target = sys.argv[1], sys.argv[2]
res = os.path.join(base, 'src/main/res')
GIVEN_R = ['com/synerel/sdk/cart/R.java', 'com/synerel/sdk/session/R.java',
           'com/synerel/sdk/base/R.java', 'com/example/administrator/ui_lib/R.java']
EXTRA_PACKAGES = ['com.synerel.sdk.pay', 'com.handmark.pulltorefresh.library']
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack_aars(kind, classes_dir):
    """Unzips each AAR; its classes.jar goes into classes_dir. Returns (res dir, package) pairs."""
    found = []
    for aar in sorted(glob.glob(os.path.join(target, 'aar', kind, '*.aar'))):
        out = aar[:-4]
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
        jar = os.path.join(out, 'classes.jar')
        if os.path.isfile(jar):
            os.makedirs(classes_dir, exist_ok=True)
            with zipfile.ZipFile(jar) as z:
                for name in z.namelist():
                    if not name.endswith('/') and not os.path.exists(os.path.join(classes_dir, name)):
                        z.extract(name, classes_dir)
        rdir = os.path.join(out, 'res')
        if os.path.isdir(rdir) and os.listdir(rdir):
            package = ElementTree.parse(os.path.join(out, 'AndroidManifest.xml')).getroot().get('package')
            found.append((rdir, package))
    return found


def given_numbers():
    """(type, field name) -> number, read from the four given R classes."""
    numbers = {}
    for path in GIVEN_R:
        kind = None
        for line in open(os.path.join(base, 'src/main/java', path), encoding='utf-8'):
            m = re.search(r'static final class (\w+)', line)
            if m:
                kind = m.group(1)
                continue
            if kind == 'styleable':
                continue
            for m in re.finditer(r'(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line):
                numbers.setdefault((kind, m.group(1)), int(m.group(2), 0))
    return numbers


VALUE_TYPES = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
               'integer': 'integer', 'bool': 'bool', 'array': 'array', 'string-array': 'array',
               'integer-array': 'array', 'plurals': 'plurals', 'drawable': 'drawable'}


def defined_resources():
    """(type, resource name) of everything src/main/res defines."""
    defined = set()
    for folder in sorted(os.listdir(res)) if os.path.isdir(res) else []:
        kind = folder.split('-')[0]
        for f in sorted(os.listdir(os.path.join(res, folder))):
            path = os.path.join(res, folder, f)
            if kind == 'values':
                for el in ElementTree.parse(path).getroot().iter():
                    name = el.get('name')
                    if name is None:
                        continue
                    if el.tag == 'item' and el.get('type'):
                        defined.add((el.get('type'), name))
                    elif el.tag in VALUE_TYPES:
                        if el.tag == 'attr' and name.startswith('android:'):
                            continue
                        defined.add((VALUE_TYPES[el.tag], name))
                continue
            defined.add((kind, f.split('.')[0]))
            if f.endswith('.xml'):
                defined.update(('id', m) for m in re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
    return defined


def write_public(path):
    numbers = given_numbers()
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    for kind, name in sorted(defined_resources()):
        number = numbers.get((kind, name.replace('.', '_')))
        if number is not None:
            lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, name, number))
    lines.append('</resources>')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
    # aapt checks public ids before it reads the layouts' @+id: define each id as a value too
    ids = ['    <item type="id" name="%s" />' % name for kind, name in sorted(defined_resources()) if kind == 'id']
    open(os.path.join(os.path.dirname(path), 'ids.xml'), 'w', encoding='utf-8').write(
        '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(ids) + '\n</resources>\n')


def main():
    libraries = unpack_aars('compile', os.path.join(target, 'classes'))
    unpack_aars('test', os.path.join(target, 'test-classes'))
    public_dir = os.path.join(target, 'public-res')
    write_public(os.path.join(public_dir, 'values', 'public.xml'))
    r_dir = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    packages = EXTRA_PACKAGES + [p for _, p in libraries]
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(base, 'src/main/AndroidManifest.xml'),
           '-S', res, '-S', public_dir]
    for rdir, _ in libraries:
        cmd += ['-S', rdir]
    assets = os.path.join(base, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['--extra-packages', ':'.join(packages), '-I', FRAMEWORK, '-J', r_dir,
            '-F', os.path.join(target, 'resources.ap_')]
    subprocess.run(cmd, check=True)
    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
        f.write('android_merged_manifest=%s\n' % os.path.join(base, 'src/main/AndroidManifest.xml'))
        f.write('android_custom_package=com.synerel.vsjj\n')


main()
