// Stand-in for cn.finalteam.galleryfinal (not served): what GalleryFinal.init needs, the
// application context and the default options of a pick.
package cn.finalteam.galleryfinal;

import android.content.Context;

/**
 * Only a context here; GalleryFinal's CoreConfig.Builder also takes an image loader and a theme
 * config.
 */
public class CoreConfig {
    private final Context context;
    private final FunctionConfig functionConfig;

    private CoreConfig(Builder builder) {
        context = builder.context.getApplicationContext() != null ? builder.context.getApplicationContext() : builder.context;
        functionConfig = builder.functionConfig;
    }

    public Context getContext() {
        return context;
    }

    public FunctionConfig getFunctionConfig() {
        return functionConfig;
    }

    public static class Builder {
        private final Context context;
        private FunctionConfig functionConfig;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            this.functionConfig = functionConfig;
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig(this);
        }
    }
}
