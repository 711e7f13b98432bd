#!/usr/bin/env python3
"""Makes the kotlin-android-extensions compiler plugin loadable by kotlin-maven-plugin.

The plugin is published for kotlin-compiler-embeddable, whose IntelliJ classes are relocated to
org.jetbrains.kotlin.com.intellij; kotlin-maven-plugin runs kotlin-compiler, where they stand
under com.intellij. This copies the jar with that one package prefix renamed in every class
file's constant pool. Kotlin 1.9 keeps the plugin whole but has its registrar report it as
removed first; that one call (Companion.reportRemovedError(configuration)) becomes no-ops.
Usage: unshade_plugin.py IN.jar OUT.jar
"""
import struct, sys, zipfile

OLD, NEW = b"org/jetbrains/kotlin/com/intellij/", b"com/intellij/"
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}

def rewrite(data):
    count = struct.unpack(">H", data[8:10])[0]
    out, pos, i = [data[:10]], 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length].replace(OLD, NEW)
            out.append(bytes([1]) + struct.pack(">H", len(text)) + text)
            pos += 3 + length
        else:
            size = SIZES[tag]
            out.append(data[pos:pos + 1 + size])
            pos += 1 + size
        i += 2 if tag in (5, 6) else 1
    out.append(data[pos:])
    return b"".join(out)

REGISTRAR = "org/jetbrains/kotlin/android/synthetic/AndroidComponentRegistrar.class"
REPORT_CALL = bytes.fromhex("b200302cb60034")  # getstatic Companion; aload_2; invokevirtual reportRemovedError

with zipfile.ZipFile(sys.argv[1]) as src, zipfile.ZipFile(sys.argv[2], "w", zipfile.ZIP_DEFLATED) as dst:
    for item in src.infolist():
        data = src.read(item)
        if item.filename == REGISTRAR:
            assert data.count(REPORT_CALL) == 1, "unexpected kotlin-android-extensions registrar"
            data = data.replace(REPORT_CALL, bytes(len(REPORT_CALL)))
        dst.writestr(item, rewrite(data) if item.filename.endswith(".class") else data)
