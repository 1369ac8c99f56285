package env;

/** The build-type check under the name the door-card screen imports it by. */
public final class BuildEnvironment {

    private BuildEnvironment() {
    }

    public static boolean isRelease() {
        return environment.BuildEnvironment.isReleaseBuild();
    }
}
