#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (see pom.xml).

1. Unpacks each AAR that maven-dependency-plugin copied to target/aars: its classes into
   target/classes (the router's references to the old support library pointed at androidx),
   its res (made readable for aapt v1) into target/aar-res.
2. Runs Debian's aapt on src/main/res and the AARs' res: R for the app (and the packages that the
   sources import it under) and target/resources.ap_ for Robolectric; then one R per AAR package
   with that library's symbols and the app's values.
3. Copies src/main/java and stubs/java, less the excluded paths given as the one argument, into
   target/build-src, the source root that Kotlin and javac compile.
4. Writes the kotlinx.android.synthetic properties: one package per layout that a source imports, one findViewById
   property per view id.
"""
import fnmatch, os, re, shutil, subprocess, sys, zipfile
from xml.etree import ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
APP = 'com.cyretix.enbox'
EXTRA = ['com.cyretix.anybox', 'com.cyretix.enbox.base']
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID = '{http://schemas.android.com/apk/res/android}'
NEWER_ATTRS = ['lStar']


def unpack_aars():
    aars, classes = os.path.join(T, 'aars'), os.path.join(T, 'classes')
    out = os.path.join(T, 'aar-res')
    mark = os.path.join(out, '.done')
    names = sorted(f for f in os.listdir(aars) if f.endswith('.aar')) if os.path.isdir(aars) else []
    libs = []
    if os.path.exists(mark) and open(mark).read() == '\n'.join(names):
        return [os.path.join(out, n[:-4]) for n in names if os.path.isdir(os.path.join(out, n[:-4], 'res'))]
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    for n in names:
        d = os.path.join(out, n[:-4])
        with zipfile.ZipFile(os.path.join(aars, n)) as z:
            for e in z.namelist():
                if e == 'classes.jar' or (e.startswith('libs/') and e.endswith('.jar')):
                    import io
                    with zipfile.ZipFile(io.BytesIO(z.read(e))) as j:
                        for c in j.namelist():
                            if c.endswith('.class') and not c.startswith('META-INF/'):
                                j.extract(c, classes)
                elif e.startswith('res/') and not e.endswith('/') or e in ('R.txt', 'AndroidManifest.xml'):
                    m = re.match(r'res/[^/]*-v(\d+)(-[^/]*)?/', e)
                    if m and int(m.group(1)) >= 30:
                        continue
                    z.extract(e, d)
        if os.path.isdir(os.path.join(d, 'res')):
            fix_res(os.path.join(d, 'res'))
            libs.append(d)
    for dp, _, fs in os.walk(os.path.join(classes, 'com/alibaba/android/arouter')):
        for f in fs:
            if f.endswith('.class'):
                to_androidx(os.path.join(dp, f))
    open(mark, 'w').write('\n'.join(names))
    return libs


SUPPORT = [(b'android/support/annotation/', b'androidx/annotation/'),
           (b'android/support/v4/app/ActivityCompat', b'androidx/core/app/ActivityCompat'),
           (b'android/support/v4/app/ActivityOptionsCompat', b'androidx/core/app/ActivityOptionsCompat'),
           (b'android/support/v4/app/Fragment', b'androidx/fragment/app/Fragment')]


def to_androidx(path):
    """Points a class file's references to the old support library at the androidx classes."""
    data = open(path, 'rb').read()
    if b'android/support/' not in data:
        return
    out, i = bytearray(data[:10]), 10
    count = int.from_bytes(data[8:10], 'big')
    k = 1
    while k < count:
        tag = data[i]
        if tag == 1:
            n = int.from_bytes(data[i + 1:i + 3], 'big')
            text = data[i + 3:i + 3 + n]
            for old, new in SUPPORT:
                text = text.replace(old, new)
            out += bytes([1]) + len(text).to_bytes(2, 'big') + text
            i += 3 + n
        else:
            size = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4,
                    19: 2, 20: 2}[tag]
            out += data[i:i + 1 + size]
            i += 1 + size
            if tag in (5, 6):
                k += 1
        k += 1
    out += data[i:]
    open(path, 'wb').write(bytes(out))


def fix_res(res):
    """Rewrites what aapt v1 against the API 29 framework rejects in newer AARs."""
    macros = {}
    for dp, _, fs in os.walk(res):
        for f in fs:
            if f.endswith('.xml') and os.path.basename(dp).startswith('values'):
                s = open(os.path.join(dp, f), encoding='utf-8').read()
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', s):
                    macros[m.group(1)] = m.group(2).strip()
    for dp, _, fs in os.walk(res):
        kind = os.path.basename(dp)
        for f in fs:
            p = os.path.join(dp, f)
            if not f.endswith('.xml'):
                continue
            s = o = open(p, encoding='utf-8').read()
            s = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
            for a in NEWER_ATTRS:
                s = re.sub(r'\s+android:%s="[^"]*"' % a, '', s)
                s = re.sub(r'<attr\b[^>]*name="android:%s"[^>]*/>' % a, '', s)
            if kind.startswith('values'):
                s = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', s)
                s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
                s = re.sub(r'<id name="([^"]+)">[^<]*</id>', r'<item type="id" name="\1"/>', s)
                s = re.sub(r'<attr\b[^>]*name="android:[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), s)
                s = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
                s = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe_styleable, s, flags=re.S)
            else:
                s = s.replace('"@id/', '"@+id/')
            if s != o:
                open(p, 'w', encoding='utf-8').write(s)


def dedupe_styleable(m):
    seen = set()

    def one(a):
        n = a.group(1)
        if n in seen:
            return ''
        seen.add(n)
        return a.group(0)
    return re.sub(r'<attr\b[^>]*?name="([^"]+)"(?:[^>]*/>|[^>]*>.*?</attr>)', one, m.group(0), flags=re.S)


def aapt(libs):
    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'), '-S', os.path.join(ROOT, 'src/main/res')]
    for d in libs:
        cmd += ['-S', os.path.join(d, 'res')]
    cmd += ['-I', FRAMEWORK, '-J', gen, '--output-text-symbols', T, '-F', os.path.join(T, 'resources.ap_'),
            '--extra-packages', ':'.join(EXTRA)]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit('aapt failed')
    values = {}
    for line in open(os.path.join(T, 'R.txt')):
        p = line.split(' ', 3)
        values[(p[1], p[2])] = line
    for d in libs:
        rtxt, man = os.path.join(d, 'R.txt'), os.path.join(d, 'AndroidManifest.xml')
        if not os.path.exists(rtxt) or not os.path.exists(man):
            continue
        pkg = ET.parse(man).getroot().get('package')
        if pkg in [APP] + EXTRA:
            continue
        types = {}
        for line in open(rtxt):
            p = line.split(' ', 3)
            if len(p) != 4:
                continue
            if (p[1], p[2]) in values:
                types.setdefault(p[1], []).append(values[(p[1], p[2])])
            elif p[0] == 'int':
                # dropped as newer than aapt's framework (android:lStar): a styleable index takes
                # the library's own attribute of that name, anything else no resource
                alt = values.get((p[1], p[2].replace('_android_', '_')))
                val = alt.rstrip('\n').split(' ', 3)[3] if alt and p[1] == 'styleable' else '0'
                types.setdefault(p[1], []).append('int %s %s %s\n' % (p[1], p[2], val))
        out = ['package %s;\n\npublic final class R {' % pkg]
        for t, lines in sorted(types.items()):
            out.append('  public static final class %s {' % t)
            for line in lines:
                jt, _, name, val = line.rstrip('\n').split(' ', 3)
                out.append('    public static %s %s = %s;' % (jt, name, val.replace('{', 'new int[]{') if jt == 'int[]' else val))
            out.append('  }')
        out.append('}\n')
        pd = os.path.join(gen, *pkg.split('.'))
        os.makedirs(pd, exist_ok=True)
        open(os.path.join(pd, 'R.java'), 'w').write('\n'.join(out))


def excluded(rel, patterns):
    for p in patterns:
        if fnmatch.fnmatchcase(rel, p) or (p.startswith('**/') and fnmatch.fnmatchcase(rel, p[3:])):
            return True
    return False


def copy_sources(patterns):
    dst = os.path.join(T, 'build-src')
    shutil.rmtree(dst, ignore_errors=True)
    for src in ('src/main/java', 'stubs/java'):
        base = os.path.join(ROOT, src)
        for dp, _, fs in os.walk(base):
            for f in fs:
                rel = os.path.relpath(os.path.join(dp, f), base)
                if src == 'src/main/java' and excluded(rel, patterns):
                    continue
                os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
                shutil.copyfile(os.path.join(dp, f), os.path.join(dst, rel))


VIEW_PKG = {'View': 'android.view', 'ViewStub': 'android.view', 'SurfaceView': 'android.view',
            'TextureView': 'android.view', 'WebView': 'android.webkit'}


FIND = """package kotlinx.android.synthetic;

import android.view.View;

/** Lookups behind the synthetic properties; unannotated, so Kotlin sees platform types as before. */
@SuppressWarnings("unchecked")
public final class SyntheticViews {
    public static <T extends View> T find(android.app.Activity a, int id) { return (T) a.findViewById(id); }
    public static <T extends View> T find(android.app.Dialog d, int id) { return (T) d.findViewById(id); }
    public static <T extends View> T find(View v, int id) { return (T) v.findViewById(id); }
    public static <T extends View> T find(androidx.fragment.app.Fragment f, int id) {
        return f.getView() == null ? null : (T) f.getView().findViewById(id);
    }
}
"""


def synthetic():
    out = os.path.join(T, 'generated-sources', 'synthetic')
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(os.path.join(out, 'kotlinx/android/synthetic'))
    open(os.path.join(out, 'kotlinx/android/synthetic/SyntheticViews.java'), 'w').write(FIND)
    res = os.path.join(ROOT, 'src/main/res')
    layouts = {}
    for d in sorted(os.listdir(res)) if os.path.isdir(res) else []:
        if d.startswith('layout'):
            for f in os.listdir(os.path.join(res, d)):
                if f.endswith('.xml'):
                    layouts.setdefault(f[:-4], os.path.join(res, d, f))
    used = set()
    for dp, _, fs in os.walk(os.path.join(T, 'build-src')):
        for f in fs:
            if f.endswith('.kt'):
                used.update(re.findall(r'kotlinx\.android\.synthetic\.main\.(\w+)', open(os.path.join(dp, f), encoding='utf-8').read()))
    for name, path in layouts.items():
        if name not in used:
            continue
        views = {}
        for el in ET.parse(path).iter():
            vid = el.get(ANDROID + 'id') or ''
            if not vid.startswith('@+id/') or vid[5:] in views:
                continue
            tag = el.tag
            if tag in ('include', 'merge', 'fragment', 'requestFocus'):
                tag = 'View'
            views[vid[5:]] = tag if '.' in tag else '%s.%s' % (VIEW_PKG.get(tag, 'android.widget'), tag)
        for sub, recv in (('', ['android.app.Activity', 'android.app.Dialog', 'androidx.fragment.app.Fragment']),
                          ('.view', ['android.view.View'])):
            pkg = 'kotlinx.android.synthetic.main.%s%s' % (name, sub)
            lines = ['@file:Suppress("UNCHECKED_CAST", "unused")', 'package ' + pkg, '',
                     'import com.cyretix.enbox.R', 'import kotlinx.android.synthetic.SyntheticViews', '']
            for vid, cls in views.items():
                for r in recv:
                    lines.append('val %s.%s get() = SyntheticViews.find<%s>(this, R.id.%s)' % (r, vid, cls, vid))
            d = os.path.join(out, *pkg.split('.'))
            os.makedirs(d, exist_ok=True)
            open(os.path.join(d, 'Synthetic.kt'), 'w').write('\n'.join(lines) + '\n')


def main():
    patterns = sys.argv[1].split() if len(sys.argv) > 1 else []
    for d in ('generated-sources/hilt', 'generated-sources/annotations', 'maven-status', 'kotlin-classes'):
        shutil.rmtree(os.path.join(T, d), ignore_errors=True)
    aapt(unpack_aars())
    copy_sources(patterns)
    synthetic()


if __name__ == '__main__':
    main()
