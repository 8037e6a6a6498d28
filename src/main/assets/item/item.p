# The touch sparkle, as ParticleEffect reads it: its image (in the images dir) and how long one runs (s).
image=star.png
duration=0.8
