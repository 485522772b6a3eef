// Stand-in for Mixin's transformer: copies @Inject handlers (and their lambdas) into the target and calls them at HEAD, RETURN or TAIL.
package org.spongepowered.asm.mixin.transformer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class MixinTransformer implements Opcodes {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";
    private static final String CI = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";
    private static final String CIR = "org/spongepowered/asm/mixin/injection/callback/CallbackInfoReturnable";

    private final ClassLoader resources;
    /** Target internal name to the bytes of the mixins applied to it. */
    private final Map<String, List<byte[]>> mixins = new HashMap<>();

    private MixinTransformer(ClassLoader resources) { this.resources = resources; }

    /** Reads the mixins files named by every fabric.mod.json on the class path. */
    public static MixinTransformer load(ClassLoader resources) throws IOException {
        MixinTransformer t = new MixinTransformer(resources);
        for (URL mod : Collections.list(resources.getResources("fabric.mod.json"))) {
            JsonObject json = parse(mod.openStream());
            if (!json.has("mixins")) continue;
            // Entries must be plain strings here, whereas Fabric also accepts objects naming a
            // config and an environment.
            for (JsonElement file : json.getAsJsonArray("mixins")) {
                JsonObject config = parse(resources.getResourceAsStream(file.getAsString()));
                String pkg = config.get("package").getAsString();
                // Mixin also reads a "server" list and applies the "client" list only on the
                // client, while this stub reads just these two lists and applies both.
                for (String list : new String[] {"mixins", "client"}) {
                    if (!config.has(list)) continue;
                    for (JsonElement name : config.getAsJsonArray(list)) {
                        byte[] bytes = t.bytes((pkg + "." + name.getAsString()).replace('.', '/'));
                        ClassNode node = new ClassNode();
                        new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE);
                        for (Object target : (List<?>) value(find(node.invisibleAnnotations, MIXIN), "value")) {
                            t.mixins.computeIfAbsent(((Type) target).getInternalName(), k -> new ArrayList<>()).add(bytes);
                        }
                    }
                }
            }
        }
        return t;
    }

    public byte[] transform(String className, byte[] bytes) {
        List<byte[]> applied = mixins.get(className.replace('.', '/'));
        if (applied == null) return bytes;
        ClassNode target = new ClassNode();
        new ClassReader(bytes).accept(target, ClassReader.SKIP_FRAMES);
        for (byte[] mixin : applied) apply(target, mixin);
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES) {
            @Override
            protected String getCommonSuperClass(String a, String b) {
                List<String> chain = new ArrayList<>();
                for (String s = a; s != null; s = superName(s, target)) chain.add(s);
                for (String s = b; s != null; s = superName(s, target)) if (chain.contains(s)) return s;
                return "java/lang/Object";
            }
        };
        target.accept(writer);
        return writer.toByteArray();
    }

    private void apply(ClassNode target, byte[] mixinBytes) {
        ClassNode mixin = new ClassNode();
        String mixinName = new ClassReader(mixinBytes).getClassName();
        new ClassReader(mixinBytes).accept(new ClassRemapper(mixin, new SimpleRemapper(mixinName, target.name)), ClassReader.SKIP_FRAMES);
        for (MethodNode m : mixin.methods) {
            if (m.name.startsWith("lambda$")) { target.methods.add(m); continue; }
            AnnotationNode inject = find(m.invisibleAnnotations, INJECT);
            // Other methods and all fields of the mixin are not copied, whereas Mixin merges a
            // mixin's own fields and methods into the target.
            if (inject == null) continue;
            String spec = (String) ((List<?>) value(inject, "method")).get(0);
            String at = (String) value((AnnotationNode) ((List<?>) value(inject, "at")).get(0), "value");
            boolean cancellable = Boolean.TRUE.equals(value(inject, "cancellable"));
            for (MethodNode t : new ArrayList<>(target.methods)) {
                // Only an exact name, or a name plus descriptor, matches here, whereas Mixin also
                // accepts wildcards and other selector forms.
                boolean match = spec.contains("(") ? spec.equals(t.name + t.desc) : spec.equals(t.name);
                if (match) inject(target, t, m, at, cancellable);
            }
            target.methods.add(m);
        }
    }

    private static void inject(ClassNode owner, MethodNode target, MethodNode handler, String at, boolean cancellable) {
        List<AbstractInsnNode> points = new ArrayList<>();
        for (AbstractInsnNode insn : target.instructions) {
            if (insn.getOpcode() >= IRETURN && insn.getOpcode() <= RETURN) points.add(insn);
        }
        // Any value other than HEAD and TAIL acts as RETURN, whereas Mixin offers many more
        // points, such as INVOKE and FIELD.
        if (at.equals("HEAD")) points = List.of(target.instructions.getFirst());
        else if (at.equals("TAIL")) points = List.of(points.get(points.size() - 1));
        Type[] handlerArgs = Type.getArgumentTypes(handler.desc);
        String ciType = handlerArgs[handlerArgs.length - 1].getInternalName();
        Type returnType = Type.getReturnType(target.desc);
        for (AbstractInsnNode point : points) {
            int ci = target.maxLocals++;
            InsnList call = new InsnList();
            // At RETURN the new callback is not given the value being returned, so getReturnValue
            // gives null unless a handler set one, unlike Mixin, which fills it in.
            call.add(new TypeInsnNode(NEW, ciType));
            call.add(new InsnNode(DUP));
            call.add(new LdcInsnNode(target.name));
            call.add(new InsnNode(cancellable ? ICONST_1 : ICONST_0));
            call.add(new MethodInsnNode(INVOKESPECIAL, ciType, "<init>", "(Ljava/lang/String;Z)V", false));
            call.add(new VarInsnNode(ASTORE, ci));
            // Slot 0 is loaded as this and the handler is called with INVOKESPECIAL, so static
            // targets are not handled as Mixin handles them.
            call.add(new VarInsnNode(ALOAD, 0));
            int slot = 1;
            for (Type arg : Type.getArgumentTypes(target.desc)) {
                call.add(new VarInsnNode(arg.getOpcode(ILOAD), slot));
                slot += arg.getSize();
            }
            call.add(new VarInsnNode(ALOAD, ci));
            call.add(new MethodInsnNode(INVOKESPECIAL, owner.name, handler.name, handler.desc, false));
            if (cancellable) {
                LabelNode go = new LabelNode();
                call.add(new VarInsnNode(ALOAD, ci));
                call.add(new MethodInsnNode(INVOKEVIRTUAL, CI, "isCancelled", "()Z", false));
                call.add(new JumpInsnNode(IFEQ, go));
                if (returnType.getSort() != Type.VOID) {
                    call.add(new VarInsnNode(ALOAD, ci));
                    call.add(new TypeInsnNode(CHECKCAST, CIR));
                    call.add(new MethodInsnNode(INVOKEVIRTUAL, CIR, "getReturnValue", "()Ljava/lang/Object;", false));
                    unbox(call, returnType);
                }
                call.add(new InsnNode(returnType.getOpcode(IRETURN)));
                call.add(go);
            }
            target.instructions.insertBefore(point, call);
        }
    }

    private static void unbox(InsnList call, Type type) {
        String box = switch (type.getSort()) {
            case Type.BOOLEAN -> "java/lang/Boolean";
            case Type.CHAR -> "java/lang/Character";
            case Type.OBJECT, Type.ARRAY -> null;
            case Type.INT, Type.BYTE, Type.SHORT, Type.LONG, Type.FLOAT, Type.DOUBLE -> "java/lang/Number";
            default -> throw new IllegalArgumentException("return type " + type);
        };
        if (box == null) { call.add(new TypeInsnNode(CHECKCAST, type.getInternalName())); return; }
        call.add(new TypeInsnNode(CHECKCAST, box));
        call.add(new MethodInsnNode(INVOKEVIRTUAL, box, type.getClassName() + "Value", "()" + type.getDescriptor(), false));
    }

    private String superName(String name, ClassNode target) {
        if (name.equals(target.name)) return target.superName;
        if (name.equals("java/lang/Object")) return null;
        ClassReader reader = new ClassReader(bytes(name));
        return (reader.getAccess() & ACC_INTERFACE) != 0 ? "java/lang/Object" : reader.getSuperName();
    }

    private byte[] bytes(String internalName) {
        try (InputStream in = resources.getResourceAsStream(internalName + ".class")) {
            if (in == null) throw new IllegalStateException("no class " + internalName);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static AnnotationNode find(List<AnnotationNode> annotations, String desc) {
        if (annotations != null) for (AnnotationNode a : annotations) if (a.desc.equals(desc)) return a;
        return null;
    }

    private static Object value(AnnotationNode annotation, String name) {
        if (annotation.values != null) {
            for (int i = 0; i < annotation.values.size(); i += 2) if (annotation.values.get(i).equals(name)) return annotation.values.get(i + 1);
        }
        return null;
    }

    private static JsonObject parse(InputStream in) throws IOException {
        try (var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
