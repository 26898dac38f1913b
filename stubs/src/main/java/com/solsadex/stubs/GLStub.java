// Stand-in for the OpenGL ES 1.x context (javax.microedition.khronos.opengles GL10/GL11) that a
// device's GL thread hands to GameRenderer; OpenGL ES does not run here. Runs and examples drive
// GameRenderer's onSurfaceCreated, onSurfaceChanged and onDrawFrame themselves with it.
package com.solsadex.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A GL10 that is also a GL11 (a java.lang.reflect.Proxy): glGenTextures hands out fresh texture
 * ids (1, 2, 3, ...), glGetError answers GL_NO_ERROR, every other call does nothing and returns
 * 0, false or null.
 */
public final class GLStub {

    private GLStub() {
    }

    /**
     * @return a new stand-in, numbering its textures from 1
     */
    public static GL10 create() {
        final AtomicInteger lastTextureId = new AtomicInteger();
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                if (name.equals("glGenTextures")) {
                    int n = (Integer) args[0];
                    if (args[1] instanceof int[]) {
                        int[] textures = (int[]) args[1];
                        int offset = (Integer) args[2];
                        for (int i = 0; i < n; i++) {
                            textures[offset + i] = lastTextureId.incrementAndGet();
                        }
                    } else {
                        IntBuffer textures = (IntBuffer) args[1];
                        for (int i = 0; i < n; i++) {
                            textures.put(textures.position() + i, lastTextureId.incrementAndGet());
                        }
                    }
                    return null;
                }
                if (name.equals("glGetError")) {
                    return GL10.GL_NO_ERROR;
                }
                if (method.getDeclaringClass() == Object.class) {
                    if (name.equals("equals")) {
                        return proxy == args[0];
                    }
                    if (name.equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    }
                    return "GLStub";
                }
                return defaultValue(method.getReturnType());
            }
        };
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[] {GL10.class, GL11.class}, handler);
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == float.class) {
            return 0f;
        } else if (type == long.class) {
            return 0L;
        } else if (type == double.class) {
            return 0d;
        } else if (type == short.class) {
            return (short) 0;
        } else if (type == byte.class) {
            return (byte) 0;
        } else if (type == char.class) {
            return (char) 0;
        }
        return null;
    }
}
