/*
 * Builds GLSL vertex and fragment source by concatenation: the builder starts from a textured
 * base, apply calls append declarations and main-body snippets, and the build methods close main
 * and return the text. Appends accumulate with no reset, so applying an effect twice duplicates
 * its declarations, which GLSL rejects. Fragment effects run in call order, each changing
 * fragColor before it goes to gl_FragColor.
 */
package com.ixvaro.shader;

public class ShaderBuilder {
    public enum TransitionType {
        WATER,
        SLIDESHOW,
        COLOR
    }
    public enum LightingType {
        WATER
    }
    private String baseVertexDeclarations =
            "attribute vec4 a_position;\n" +
                    "attribute vec2 a_texCoord0;\n" +
                    "varying vec2 v_texCoord;\n" +
                    "uniform mat4 u_projTrans;\n";
    private String baseVertexMain=
            "void main(){\n" +
                    "   v_texCoord = a_texCoord0;\n" +
                    "   gl_Position = u_projTrans * a_position;\n";
    private String vertexEnd =
            "}";
    private String baseFragmentDeclarations=
            "precision mediump float;" +
                    "varying vec2 v_texCoord;" +
                    "uniform sampler2D u_texture0;"+
                    "float rnd(vec2 s){"+
                    "   return 1.-2.*fract(sin(s.x*253.13+s.y*341.41)*589.19);"+
                    "}";
    private String baseFragmentMain=
            "void main(){" +
                    "    vec4 fragColor;" +
                    "   fragColor = texture2D(u_texture0, v_texCoord);";
    private String fragmentEnd=
            "gl_FragColor = fragColor;"+
                    "}";
    private String lightVertexDeclarations =
            "attribute vec2 a_texCoord1;\n" +
                    "varying float v_light;";
    /**
     * v_light = 4t - 9t² with t = a_texCoord1.y, clamped to [-0.2, 1]: t=0 gives 0, the peak at
     * t=2/9 gives 4/9, and t=0.5 gives -0.25, clamped to -0.2.
     */
    private String lightVertexMain =
            "   v_light = (a_texCoord1.y * 4.0) - pow(a_texCoord1.y * 3.0, 2.0); \n" +
                    "   v_light = v_light < -0.2 ? -0.2 : v_light > 1.0 ? 1.0 : v_light; \n";
    private String lightFragmentDeclarations =
            "varying float v_light;";
    /**
     * Adds the light to all four channels, alpha included.
     */
    private String lightFragmentMain =
            "fragColor += v_light;";
    /**
     * rand is fract of a sine, so it lies in [0, 1); mode 2 takes one rand per cell of the 10 by
     * 15 GRID from floored coordinates and blends by smoothstep of it against u_progress scaled by
     * 1 + TIME.
     */
    private String slideshowDeclarations =
            "uniform sampler2D u_texture1;" +
                    "uniform float u_progress;\n"+
                    "uniform int u_mode;"+
                    "const vec2 min_d = vec2(0.0, 0.0);\n" +
                    "const vec2 max_d = vec2(1.0, 1.0);\n" +
                    "\n" +
                    "bool checkBound (vec2 p) {\n" +
                    "  return all(lessThan(min_d, p)) && all(lessThan(p, max_d)); "+
                    "}\n"+
                    "const vec2 GRID = vec2(10.,15.);"+
                    "const float TIME = 0.1;"+
                    "float rand(vec2 co) {" +
                    "   return fract(sin(dot(co.xy, vec2(12.9898, 78.233)))); " +
                    "}";
    /**
     * Mode 1 opens from the centre: at progress 0.4, x=0.1 gives middle 0.4 and shows u_texture0
     * sampled at x=0.3, while x=0.6 gives middle -0.2, leaves f_texCoord at (-1,-1) outside
     * checkBound's open (0,1) range and shows u_texture1. Mode 3 is a soft wipe: at progress 0.5,
     * x=0.25 is fully u_texture1 and x=1 is half. Mode 4 is a hard wipe: at progress 0.3, x=0.2
     * shows u_texture1 and x=0.5 u_texture0. Other modes crossfade linearly.
     */
    private String slideshowMain =
            "   if(u_mode == 1){" +
                    "       vec2 f_texCoord = vec2(-1.);\n" +
                    "       float middle = 2.0 * abs(v_texCoord.x-0.5) - u_progress;\n" +
                    "       if (middle > 0.0) {\n" +
                    "           f_texCoord = v_texCoord + (v_texCoord.x > 0.5 ? -1.0 : 1.0) * vec2(0.5*u_progress, 0.0);\n" +
                    "       }\n" +
                    "       vec4 to = texture2D(u_texture1, v_texCoord);\n" +
                    "       vec4 from = texture2D(u_texture0, f_texCoord);\n" +
                    "       fragColor  = mix (from, to, checkBound(f_texCoord) ? 0. : 1.);"+
                    "}else if(u_mode == 2){"+
                    "       float r = rand(floor(v_texCoord * GRID));\n" +
                    "       vec4 from = texture2D(u_texture0, v_texCoord);\n" +
                    "       vec4 to = texture2D(u_texture1, v_texCoord);\n" +
                    "       fragColor = mix(from, to, smoothstep(0.0, -TIME, r - (u_progress*(1.0 + TIME))));\n" +
                    "}else if(u_mode == 3){" +
                    "       vec4 from = texture2D(u_texture0, v_texCoord);\n" +
                    "       vec4 to = texture2D(u_texture1, v_texCoord);\n" +
                    "       fragColor = mix(from , to, smoothstep(0., v_texCoord.x, u_progress));\n" +
                    "}else if(u_mode == 4){" +
                    "       vec4 from = texture2D(u_texture1, v_texCoord);\n" +
                    "       vec4 to = texture2D(u_texture0, v_texCoord);\n" +
                    "       fragColor  = mix (from, to, step(0.,v_texCoord.x -u_progress ));\n" +
                    "   }else{" +
                    "       vec4 from = texture2D(u_texture0, v_texCoord);\n" +
                    "       vec4 to = texture2D(u_texture1, v_texCoord);\n" +
                    "       fragColor = mix(from,to,u_progress); \n" +
                    "   }\n";


    private String colorDeclarations =
            "uniform mat4 u_color;\n";
    /**
     * vec4 times mat4 in GLSL is a row-vector product, so each output channel is the dot of the
     * color with one column of u_color; the identity keeps the color.
     */
    private String colorMain =
            "fragColor *= u_color; \n";
    private String vertexDeclarations=baseVertexDeclarations;
    private String vertexMain=baseVertexMain;
    private String fragmentDeclarations=baseFragmentDeclarations;
    private String fragmentMain=baseFragmentMain;
    /**
     * WATER lighting needs this and applyFragmentEffect(WATER) together, since the fragment's
     * varying v_light must also be declared in the vertex shader; a null type throws
     * NullPointerException at the switch.
     */
    public void applyVertexEffect(LightingType type){
        switch (type){
            case WATER:
                this.vertexDeclarations+=lightVertexDeclarations;
                this.vertexMain+=lightVertexMain;
                break;
            default:
                break;
        }
    }
    /**
     * SLIDESHOW assigns fragColor outright, so COLOR applied after it tints the blended result,
     * while COLOR applied before it is overwritten.
     */
    public void applyFragmentEffect(TransitionType type){
        switch (type){
            case WATER:
                this.fragmentDeclarations+=lightFragmentDeclarations;
                this.fragmentMain+=lightFragmentMain;
                break;
            case SLIDESHOW:
                this.fragmentDeclarations+=slideshowDeclarations;
                this.fragmentMain+=slideshowMain;
                break;
            case COLOR:
                this.fragmentDeclarations+=colorDeclarations;
                this.fragmentMain+=colorMain;
                break;
            default:
                break;
        }
    }
    public String buildVertexShader(){
        return this.vertexDeclarations+vertexMain+vertexEnd;
    }
    public String buildFragmentShader(){
        return this.fragmentDeclarations+fragmentMain+fragmentEnd;
    }
}
