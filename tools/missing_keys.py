#!/usr/bin/env python3
"""Lists the keys of /translate.dat that the built code can read but a language section lacks
(`--unread` also lists the keys of a section that nothing reads).

The built code is src/main/java minus pom.xml's <excludes>, plus stubs/. The keys are the string
literals passed to GameData.translate(...) (both arms of a ?:), and the keys built at run time from
a prefix, expanded by BUILT below from the code that builds them. /common.dat and the level files
carry numbers only: no key comes from them."""
import os
import re
import sys

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
JAVA = os.path.join(ROOT, 'src', 'main', 'java')


def read(*path):
    return open(os.path.join(ROOT, *path), encoding='utf-8').read()


def built_files():
    excludes = set(re.findall(r'<exclude>(.*?)</exclude>', read('pom.xml')))
    for top in (JAVA, os.path.join(ROOT, 'stubs')):
        for d, _, names in os.walk(top):
            for n in names:
                rel = os.path.relpath(os.path.join(d, n), top).replace(os.sep, '/')
                if n.endswith('.java') and not (top == JAVA and rel in excludes):
                    yield os.path.join(d, n)


def table(name, java):
    """The numbers of a Java array initialiser `name = {...}` (first one found)."""
    m = re.search(r'\b' + name + r'\s*=\s*(?:new \w+\[\]\s*)?\{([^}]*)\}', java)
    return [int(v) for v in m.group(1).split(',')]


def built_keys():
    """Prefix of a key built at run time -> every key it can become (see the code named)."""
    tables = read('src/main/java/unnamed/ConfigTables.java')
    counts = table('categoryCounts', read('src/main/java/unnamed/GameMenu.java'))
    codes = table('byteCodes', tables)
    # MenuScreen.isHidden: never listed nor unlocked; 81-91 and 92-102 take the names of 0-10
    shown = [i for i in range(105) if not (11 <= i <= 18 or i in (2, 9, 10, 83, 90, 91, 94, 101, 102))]
    names = sorted(set(i - 80 if 81 <= i <= 91 else i - 91 if 92 <= i <= 102 else i + 1 for i in shown))
    modes = range(10)  # World.gameMode: 0 until a mission loads, then Effects.loadLevel(selectedIndex + 1)
    menu = ['mnuSSM4', 'mnuSSH4', 'mnuSSM50', 'mnuSSH50', 'mnuSSM51-4', 'mnuSSH51-4', 'mnuSSM55-8', 'mnuSSH55-8']
    menu += ['mnuSSM%d%d' % (k, n) for k in range(4) for n in range(counts[k])]
    menu += ['mnuSSH%d%d' % (k, n) for k in range(4) for n in range(counts[k])]
    return {
        'sTaskL': ['sTaskL%d' % m for m in modes],
        'mcFail': ['mcFail%d' % m for m in modes],
        'mcComplete': ['mcComplete%d' % m for m in modes],
        'sMessageL': ['sMessageL9-1'],                            # Actor: only while gameMode == 9
        'sL': ['sL%d' % i for i in range(9)],                     # World: the 9 map nodes
        'kDiffLevel': ['kDiffLevel%d' % i for i in range(3)],     # PlayerData difficulty 0..2
        'uiCheatName': ['uiCheatName%d' % i for i in range(14)],  # Missions: 14 cheat ids
        'stHintText': [],                 # World.showHint returns unless gameMode == 17: no mission has it
        # BattleHud panel: weapon = Unit.animSet (hero kinds, 18 from Missions' knight cheat),
        # armour = Unit.burning (heroes and monsters, monsters one more on the hardest difficulty)
        'snWeapon': ['snWeapon%d' % i for i in (0, 4, 8, 12, 16, 18, 20, 21, 22)],
        'snArmor': ['snArmor%d' % i for i in (0, 1, 2, 3, 4, 6, 7, 9, 13)],
        'acHead': ['acHead%d' % i for i in (0, 1, 2, 4, 5, 6, 7, 8)],  # MenuScreen.setRoom: filter 0-2, category 4-8
        'acName': ['acName%d' % i for i in names],
        'acText': ['acText%d' % i for i in sorted(set(codes[i] for i in shown))],
        'mnuSS': ['mnuSST%d' % k for k in range(len(counts))] + menu,  # GameMenu.initMenu / getTaskName
    }


def code_keys():
    built = built_keys()
    keys, unresolved = set(), []
    call = re.compile(r'(?:GameData\s*\.\s*)translate\s*\(|(?<![\w.])translate\s*\(')
    for path in built_files():
        src = open(path, encoding='utf-8').read()
        own = path.endswith('GameData.java')
        for m in call.finditer(src):
            if not m.group(0).startswith('GameData') and not own:
                continue
            i = j = m.end()
            depth = 1
            while depth:
                c = src[j]
                if c == '"':
                    j = src.index('"', j + 1)
                    while src[j - 1] == '\\':
                        j = src.index('"', j + 1)
                depth += {'(': 1, ')': -1}.get(c, 0)
                j += 1
            arg = ' '.join(src[i:j - 1].split())
            literals = re.findall(r'"([^"]*)"', arg)
            if re.fullmatch(r'(?:[\w.]+\s*\?\s*)?"[^"]*"(?:\s*:\s*"[^"]*")?', arg):
                keys.update(literals)
            elif arg == 'levelKey':  # MenuScreen.achievementText: the sm<n> names of its switch
                keys.update(re.findall(r'levelKey = "(\w+)"', src))
            elif arg != 'String s':
                prefix = next((p for p in built if literals and literals[0].startswith(p)), None)
                if prefix is None:
                    unresolved.append('%s:%d: %s' % (os.path.relpath(path, ROOT), src.count('\n', 0, i) + 1, arg))
                else:
                    keys.update(built[prefix])
    return keys, unresolved


def sections():
    out, page = {}, None
    for line in read('src', 'main', 'resources', 'translate.dat').split('\n'):
        if line.startswith('#lang '):
            page = out.setdefault(line.split()[1], {})
        elif line == '_eop_':
            page = None
        elif page is not None and line.find('=') > 0:
            page[line[:line.index('=')]] = line[line.index('=') + 1:]
    return out


def main():
    keys, unresolved = code_keys()
    for u in unresolved:
        print('unresolved key: ' + u)
    bad = bool(unresolved)
    for lang, page in sections().items():
        for k in sorted(keys - set(page)):
            print('%s: missing %s' % (lang, k))
            bad = True
        if '--unread' in sys.argv:
            for k in sorted(set(page) - keys):
                print('%s: unread %s' % (lang, k))
    return 1 if bad else 0


if __name__ == '__main__':
    sys.exit(main())
