// Stand-in for the game's RenderPipeline: a name only.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {}
