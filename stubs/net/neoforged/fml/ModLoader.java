// Stand-in for NeoForge's mod loader, handing the mod's mixins to the real Mixin.
package net.neoforged.fml;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;
import java.util.*;
import java.util.regex.Pattern;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.neoforged.fml.common.Mod;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.*;

public class ModLoader extends MixinServiceAbstract implements IClassBytecodeProvider, IGlobalPropertyService {
    private static boolean loaded;
    private final Map<IPropertyKey, Object> properties = new HashMap<>();

    /**
     * NeoForge's ModLoader finds mods itself, whereas this checks one class against the first
     * modId in neoforge.mods.toml. On the first call only, it starts Mixin by hand and registers
     * its transformer with a Byte Buddy agent, so classes loaded afterwards get the mod's mixins.
     */
    public static void load(Class<?> modClass) throws Exception {
        String toml = new String(ModLoader.class.getResourceAsStream("/META-INF/neoforge.mods.toml").readAllBytes());
        var modId = Pattern.compile("modId = \"(.*)\"").matcher(toml);
        if (!modId.find() || !modId.group(1).equals(modClass.getAnnotation(Mod.class).value()))
            throw new IllegalStateException(modClass + " is not this mod");
        if (loaded)
            return;
        loaded = true;
        MixinBootstrap.init();
        var config = Pattern.compile("config = \"(.*)\"").matcher(toml);
        while (config.find())
            Mixins.addConfiguration(config.group(1));
        var gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        var transformer = ((ModLoader) MixinService.getService())
                .getInternal(IMixinTransformerFactory.class).createTransformer();
        ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                name = name.replace('/', '.');
                // Classes with a null loader, which come from the bootstrap loader, are left as
                // they are.
                return loader == null ? null : transformer.transformClassBytes(name, name, bytes);
            }
        });
        modClass.getDeclaredConstructor().newInstance();
    }

    public String getName() {
        return "ModLoader";
    }

    public boolean isValid() {
        return true;
    }

    public IClassProvider getClassProvider() {
        return null;
    }

    public IClassBytecodeProvider getBytecodeProvider() {
        return this;
    }

    public ITransformerProvider getTransformerProvider() {
        return null;
    }

    public IClassTracker getClassTracker() {
        return null;
    }

    public IMixinAuditTrail getAuditTrail() {
        return null;
    }

    public Collection<String> getPlatformAgents() {
        return List.of();
    }

    public IContainerHandle getPrimaryContainer() {
        return new ContainerHandleVirtual(getName());
    }

    public InputStream getResourceAsStream(String name) {
        return ClassLoader.getSystemResourceAsStream(name);
    }

    public ClassNode getClassNode(String name) throws java.io.IOException {
        return getClassNode(name, true, 0);
    }

    public ClassNode getClassNode(String name, boolean runTransformers) throws java.io.IOException {
        return getClassNode(name, runTransformers, 0);
    }

    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws java.io.IOException {
        ClassNode node = new ClassNode();
        // Class bytes are read from the system class path through ASM, and no transformers run,
        // whatever runTransformers says.
        new ClassReader(name).accept(node, readerFlags);
        return node;
    }

    private record Key(String name) implements IPropertyKey {
    }

    public IPropertyKey resolveKey(String name) {
        return new Key(name);
    }

    public <T> T getProperty(IPropertyKey key) {
        return (T) properties.get(key);
    }

    public void setProperty(IPropertyKey key, Object value) {
        properties.put(key, value);
    }

    public <T> T getProperty(IPropertyKey key, T defaultValue) {
        return (T) properties.getOrDefault(key, defaultValue);
    }

    public String getPropertyString(IPropertyKey key, String defaultValue) {
        return getProperty(key, defaultValue);
    }
}
