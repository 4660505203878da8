/*
 * Builds and draws one three-faced tile with OpenGL ES 2.0: a front quad, a side quad at x = -1
 * and a back quad. Each face is drawn in its own pass with its own colour block and texture unit.
 * The constructor needs a current GL context, since it compiles the shader program and uploads 50
 * textures: two fixed face images bound to units 0 and 1, and 48 choices for the back face. Before
 * drawing, the caller picks the back image with drawRandom, which binds it to unit 2, and can tint
 * that face through pairColor.
 */
package com.NORVINIX.memorymastery.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import com.NORVINIX.memorymastery.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Cube
{
    private GLSurfaceView mAContext;

    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;
    private FloatBuffer mColors;
    private FloatBuffer mCubeTextureCoordinates;

    /**
     * Selects the colour block for the back face. 1 picks the grey block, 2 picks the all-zero
     * block, and any other value keeps the default white one.
     */
    private int pair = 0;
    private int mMVPMatrixHandle;
    private int mPositionHandle;
    private int mColorHandle;
    private int mTextureUniformHandle;
    private int mTextureCoordinateHandle;

    private static final int mTextureCoordinateDataSize = 2;

    private final int mProgram;
    /**
     * This table is static, so every Cube shares one set of 48 handles, and each new Cube
     * overwrites it with freshly loaded textures.
     */
    private static final int[] mTextureDataHandle = new  int[48];

    private final int frontTextureHandle;
    private final int sideTextureHandle;

    /**
     * Holds three quads of four vertices with 3 floats each: z = 0.25 (face 0), x = -1 (face 1)
     * and z = -0.25 (face 2). draw selects a face by offsetting this buffer by 12 floats per face.
     */
    private static final float squareCoords[] =
    {                                                   //index
            -1, -1,   0.25f,     // top front left       0
            1, -1,  0.25f,     // top front right      1
            1,  1,  0.25f,     // bottom front right   2
            -1,  1,  0.25f,     // bottom front left    3
            //
            -1, -1,  -0.25f,     // top back left        4
            -1, -1,  0.25f,     // top front left       5
            -1,  1, 0.25f,     // bottom front left    6
            -1, 1, -0.25f,     // bottom back left     7
            //
            1, -1, -0.25f,     // top back right       8
            -1, -1, -0.25f,     // top back left        9
            -1, 1, -0.25f,     // bottom back left     10
            1,  1, -0.25f     // bottom back right    11
    };

    /**
     * Holds twenty RGBA rows, one per vertex. There are three 16-float blocks for faces 0 to 2,
     * with face 0 at alpha 0.8. After them come a 0.4 grey block at offset 48 and an all-zero
     * block at offset 64, either of which can replace face 2's block. The fragment shader
     * multiplies these into the texel, so the zero block turns face 2's output to zero in every
     * channel.
     */
    private static final float colors[]     =
    {   //ORDER

            1.0f, 1.0f, 1.0f, 0.8f,
            1.0f, 1.0f, 1.0f, 0.8f,
            1.0f, 1.0f, 1.0f, 0.8f,
            1.0f, 1.0f, 1.0f, 0.8f,

            1.0f, 1.0f, 1.0f, 1.0f,
            1.0f, 1.0f, 1.0f, 1.0f,
            1.0f, 1.0f, 1.0f, 1.0f,
            1.0f, 1.0f, 1.0f, 1.0f,

            1.0f, 1.0f, 1.0f, 1.0f,
            1.0f, 1.0f, 1.0f, 1.0f,
            1.0f, 1.0f, 1.0f, 1.0f,
            1.0f, 1.0f, 1.0f, 1.0f,

            0.4f, 0.4f, 0.4f, 1.0f,
            0.4f, 0.4f, 0.4f, 1.0f,
            0.4f, 0.4f, 0.4f, 1.0f,
            0.4f, 0.4f, 0.4f, 1.0f,

            //ROTATED
            0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f
    };

    /**
     * Gives each face one full 0-to-1 square of 8 floats, read at offset t * 8.
     */
    private static final float[] cubeTextureCoordinateData =
            {
                    0.0f, 0.0f,
                    1.0f, 0.0f,
                    1.0f, 1.0f,
                    0.0f, 1.0f,

                    0.0f, 0.0f,
                    1.0f, 0.0f,
                    1.0f, 1.0f,
                    0.0f, 1.0f,

                    0.0f, 0.0f,
                    1.0f, 0.0f,
                    1.0f, 1.0f,
                    0.0f, 1.0f,
            };

    /**
     * draw reads the six indices 0,1,2,2,3,0 from position 0 for every face. The vertex-buffer
     * offset decides which four vertices they refer to.
     */
    private static final short drawOrder[] =
    {
            0, 1, 2, 2, 3, 0,     //front
            8, 9, 11, 9, 10, 11,  //back
            4, 5, 7, 5, 6, 7, //left
    };

    private final String vertexShaderCode =
                    "uniform mat4 uMVPMatrix;   \n" +
                    "attribute vec4 vPosition;  \n" +
                    "attribute vec4 a_Color;    \n" +
                    "attribute vec2 a_TexCoordinate; \n" +
                    "varying vec2 v_TexCoordinate; \n" +
                    "varying vec4 vColor;      \n" +
                    "void main(){               \n" +
                    "   vColor = a_Color;          \n" +
                    "v_TexCoordinate = a_TexCoordinate; \n" +
                    " gl_Position = uMVPMatrix * vPosition; \n" +
                    "}  \n";

    /**
     * Each fragment is the interpolated vertex colour times the sampled texel, so a white colour
     * shows the texture unchanged.
     */
    private final String fragmentShaderCode =
            "precision mediump float;" +
                    "varying vec4 vColor;" +
                    "uniform sampler2D u_Texture;" +
                    "varying vec2 v_TexCoordinate;" +
                    "void main() {" +
                    "gl_FragColor = (vColor * texture2D(u_Texture, v_TexCoordinate));" +
                    "}";

    public Cube(GLSurfaceView sView)
    {
        // loadTexture decodes every image from this view's Resources.
        this.mAContext = sView;

        // These are direct buffers in native byte order at 4 bytes per float, so GL can read them
        // from memory. Each position is reset to 0 after put, so reading starts at the first
        // element.
        ByteBuffer bb = ByteBuffer.allocateDirect(squareCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(squareCoords);
        vertexBuffer.position(0);

        // Each short index takes 2 bytes.
        ByteBuffer dlb = ByteBuffer.allocateDirect(drawOrder.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        drawListBuffer = dlb.asShortBuffer();
        drawListBuffer.put(drawOrder);
        drawListBuffer.position(0);

        ByteBuffer mcol = ByteBuffer.allocateDirect(colors.length * 4);
        mcol.order(ByteOrder.nativeOrder());
        mColors = mcol.asFloatBuffer();
        mColors.put(colors);
        mColors.position(0);

        final ByteBuffer cl = ByteBuffer.allocateDirect(cubeTextureCoordinateData.length * 4);
        cl.order(ByteOrder.nativeOrder());
        mCubeTextureCoordinates = cl.asFloatBuffer();
        mCubeTextureCoordinates.put(cubeTextureCoordinateData);
        mCubeTextureCoordinates.position(0);

        int vertexShader    = loadShader(GLES20.GL_VERTEX_SHADER,
                vertexShaderCode);
        int fragmentShader  = loadShader(GLES20.GL_FRAGMENT_SHADER,
                fragmentShaderCode);

        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vertexShader);
        GLES20.glAttachShader(mProgram, fragmentShader);
        // Fixes the attribute slots to 0, 1 and 2; these calls must come before glLinkProgram to
        // take effect.
        GLES20.glBindAttribLocation(mProgram, 0, "vPosition");
        GLES20.glBindAttribLocation(mProgram, 1, "a_Color");
        GLES20.glBindAttribLocation(mProgram, 2, "a_TexCoordinate");
        GLES20.glLinkProgram(mProgram);

        frontTextureHandle = loadTexture(this.mAContext, R.drawable.front);
        sideTextureHandle = loadTexture(this.mAContext, R.drawable.side);
        mTextureDataHandle[0] = loadTexture(this.mAContext, R.drawable.bcuadro);
        mTextureDataHandle[1] = loadTexture(this.mAContext, R.drawable.bcircle);
        mTextureDataHandle[2] = loadTexture(this.mAContext, R.drawable.rcuadro);
        mTextureDataHandle[3] = loadTexture(this.mAContext, R.drawable.rcircle);
        mTextureDataHandle[4] = loadTexture(this.mAContext, R.drawable.ycuadro);
        mTextureDataHandle[5] = loadTexture(this.mAContext, R.drawable.ycircle);
        mTextureDataHandle[6] = loadTexture(this.mAContext, R.drawable.gcuadro);
        mTextureDataHandle[7] = loadTexture(this.mAContext, R.drawable.gcircle);
        mTextureDataHandle[8] = loadTexture(this.mAContext, R.drawable.bheart);
        mTextureDataHandle[9] = loadTexture(this.mAContext, R.drawable.brombo);
        mTextureDataHandle[10] = loadTexture(this.mAContext, R.drawable.rheart);
        mTextureDataHandle[11] = loadTexture(this.mAContext, R.drawable.rrombo);
        mTextureDataHandle[12] = loadTexture(this.mAContext, R.drawable.yheart);
        mTextureDataHandle[13] = loadTexture(this.mAContext, R.drawable.yrombo);
        mTextureDataHandle[14] = loadTexture(this.mAContext, R.drawable.gheart);
        mTextureDataHandle[15] = loadTexture(this.mAContext, R.drawable.grombo);
        mTextureDataHandle[16] = loadTexture(this.mAContext, R.drawable.bstar);
        mTextureDataHandle[17] = loadTexture(this.mAContext, R.drawable.bmoon);
        mTextureDataHandle[18] = loadTexture(this.mAContext, R.drawable.rstar);
        mTextureDataHandle[19] = loadTexture(this.mAContext, R.drawable.rmoon);
        mTextureDataHandle[20] = loadTexture(this.mAContext, R.drawable.ystar);
        mTextureDataHandle[21] = loadTexture(this.mAContext, R.drawable.ymoon);
        mTextureDataHandle[22] = loadTexture(this.mAContext, R.drawable.gstar);
        mTextureDataHandle[23] = loadTexture(this.mAContext, R.drawable.gmoon);
        mTextureDataHandle[24] = loadTexture(this.mAContext, R.drawable.btri);
        mTextureDataHandle[25] = loadTexture(this.mAContext, R.drawable.bsun);
        mTextureDataHandle[26] = loadTexture(this.mAContext, R.drawable.rtri);
        mTextureDataHandle[27] = loadTexture(this.mAContext, R.drawable.rsun);
        mTextureDataHandle[28] = loadTexture(this.mAContext, R.drawable.ytri);
        mTextureDataHandle[29] = loadTexture(this.mAContext, R.drawable.ysun);
        mTextureDataHandle[30] = loadTexture(this.mAContext, R.drawable.gtri);
        mTextureDataHandle[31] = loadTexture(this.mAContext, R.drawable.gsun);

        mTextureDataHandle[32] = loadTexture(this.mAContext, R.drawable.ptri);
        mTextureDataHandle[33] = loadTexture(this.mAContext, R.drawable.psun);
        mTextureDataHandle[34] = loadTexture(this.mAContext, R.drawable.pcircle);
        mTextureDataHandle[35] = loadTexture(this.mAContext, R.drawable.pcuadro);
        mTextureDataHandle[36] = loadTexture(this.mAContext, R.drawable.pheart);
        mTextureDataHandle[37] = loadTexture(this.mAContext, R.drawable.pmoon);
        mTextureDataHandle[38] = loadTexture(this.mAContext, R.drawable.prombo);
        mTextureDataHandle[39] = loadTexture(this.mAContext, R.drawable.pstar);

        mTextureDataHandle[40] = loadTexture(this.mAContext, R.drawable.wtri);
        mTextureDataHandle[41] = loadTexture(this.mAContext, R.drawable.wsun);
        mTextureDataHandle[42] = loadTexture(this.mAContext, R.drawable.wcircle);
        mTextureDataHandle[43] = loadTexture(this.mAContext, R.drawable.wcuadro);
        mTextureDataHandle[44] = loadTexture(this.mAContext, R.drawable.wheart);
        mTextureDataHandle[45] = loadTexture(this.mAContext, R.drawable.wmoon);
        mTextureDataHandle[46] = loadTexture(this.mAContext, R.drawable.wrombo);
        mTextureDataHandle[47] = loadTexture(this.mAContext, R.drawable.wstar);


        // loadTexture binds each new texture to whatever unit is active. These face bindings
        // therefore have to follow all the loads, or the loads would replace them.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frontTextureHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sideTextureHandle);
    }

    public static int loadShader(int type, String shaderCode)
    {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void drawRandom(int temp)
    {
        // Binds the chosen back-face image to unit 2, which draw's third pass samples. temp must
        // be 0 to 47, or the array access throws. Unit 2 is left as the active unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandle[temp]);
    }


    public static int loadTexture(final GLSurfaceView m, final int resourceId)
    {
        final int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);

        if (textureHandle[0] != 0)
        {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;   // No preestablished scaling
            final Bitmap bitmap = BitmapFactory.decodeResource(m.getResources(), resourceId, options);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
            // Uses nearest filtering for both minification and magnification, and no mipmaps are
            // generated.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            // texImage2D has already copied the pixels into GL, so the bitmap's memory can be
            // released.
            bitmap.recycle();
        }
        // A zero handle means glGenTextures gave no texture, so loading throws instead of
        // returning an unusable id.
        if (textureHandle[0] == 0)
        {
            throw new RuntimeException("Error loading texture.");
        }
        return textureHandle[0];
    }

    public void draw(float[] mvpMatrix)
    {
        // Each face takes 12 floats: 4 vertices of 3 coordinates.
        int soord = 12;

        // There are three passes, one per face, and each one re-points the same attributes at that
        // face's slice of the buffers.
        for(int t=0 ; t<3 ; t++)
        {
            GLES20.glUseProgram(0);
            GLES20.glUseProgram(mProgram);

            mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
            GLES20.glEnableVertexAttribArray(mPositionHandle);

            // Face t uses vertices 4t to 4t+3, so pass 0 draws the front quad, pass 1 the x = -1
            // side, and pass 2 the back quad.
            vertexBuffer.position(t * soord);
            GLES20.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX,
                    GLES20.GL_FLOAT, false,
                    0, vertexBuffer);

            mColorHandle = GLES20.glGetAttribLocation(mProgram, "a_Color");
            GLES20.glEnableVertexAttribArray(mColorHandle);
            // Only the back face (pass 2) can change colour: pair 1 moves to offset 48 and pair 2
            // to offset 64. Otherwise t * 16 gives offset 0, 16 or 32.
            if(t == 2 && pair == 1)
            {
                mColors.position(48);
            }
            else
            {
                if(t == 2 && pair == 2)
                {
                    mColors.position(64);
                }
                else
                {
                    mColors.position(t * 16);
                }
            }
            GLES20.glVertexAttribPointer(mColorHandle, 4,
                    GLES20.GL_FLOAT, false,
                    0, mColors);

            mTextureUniformHandle = GLES20.glGetUniformLocation(mProgram, "u_Texture");
            mTextureCoordinateHandle = GLES20.glGetAttribLocation(mProgram, "a_TexCoordinate");
            GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);
            // The sampler uses unit t, which matches the constructor's bindings: unit 0 holds the
            // front image, unit 1 the side image, and unit 2 the drawRandom image.
            GLES20.glUniform1i(mTextureUniformHandle, t);

            mCubeTextureCoordinates.position(t * 8);
            GLES20.glVertexAttribPointer(mTextureCoordinateHandle, mTextureCoordinateDataSize, GLES20.GL_FLOAT, false,
                    0, mCubeTextureCoordinates);

            mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
            MyGLRenderer.checkGlError("glGetUniformLocation");

            // The same matrix is uploaded on every pass without transposing, which matches the
            // column-major layout of android.opengl.Matrix.
            GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);
            MyGLRenderer.checkGlError("glUniformMatrix4fv");

            // Six indices make two triangles for the current face.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6,
                    GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        }
        GLES20.glDisableVertexAttribArray(mPositionHandle);
    }

    private static final int COORDS_PER_VERTEX = 3;

    /**
     * Takes effect on the next draw; pair lists the values that change the back face.
     */
    public void pairColor(int temp)
    {
        this.pair = temp;
    }
}
