#version 150

// Soft fog particles: the vertex alpha carries the cloud's radial fade, so no hard sprite edge shows; the
// world fog blends the cloud into the distance.
uniform sampler2D Sampler0;

uniform vec4 ColorModulator;
uniform float FogStart;
uniform float FogEnd;
uniform vec4 FogColor;

in float vertexDistance;
in vec2 texCoord0;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    vec4 color = texture(Sampler0, texCoord0) * vertexColor * ColorModulator;
    if (color.a < 0.004) {
        discard;
    }
    float fog = FogEnd > FogStart ? clamp((vertexDistance - FogStart) / (FogEnd - FogStart), 0.0, 1.0) : 0.0;
    fragColor = vec4(mix(color.rgb, FogColor.rgb, fog * FogColor.a), color.a);
}
