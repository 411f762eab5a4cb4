// Lo que Maven no sabe hacer para Android (lo ejecuta gmavenplus en la fase initialize):
// 1. desempaqueta cada .aar resuelto y pone su classes.jar (y libs/*.jar) en el classpath;
// 2. fusiona el manifiesto de la app con los de los AARs;
// 3. genera con aapt el .apk de recursos y las clases R de las librerías;
// 4. escribe la configuración de Robolectric (test_config.properties).
import groovy.xml.XmlNodePrinter
import groovy.xml.XmlParser
import org.apache.maven.model.Dependency

def base = project.basedir
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aar')
def framework = '/usr/share/android-framework-res/framework-res.apk'
def appPackage = 'com.example.carissaexcubitor'
// Paquetes cuyo R.java ya está en src/main/java (ganan esos)
def ownR = [appPackage, 'androidx.viewpager']

// Recursos que tiene el framework de aapt (API 29): lo más nuevo se quita de las copias de los AARs
def frameworkNames = new HashSet<String>()
['aapt', 'dump', 'resources', framework].execute().text.eachLine { line ->
    def m = line =~ /android:(\w+)\/([\w.]+):/
    if (m.find()) frameworkNames << "${m.group(1)}/${m.group(2).replace('.', '_')}".toString()
}
def known = { String type, String name -> frameworkNames.contains("$type/${name.replace('.', '_')}".toString()) }
def fixValues = { File f ->
    def lines = f.readLines('UTF-8').collect { it.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>') }
    lines = lines.findAll { line ->
        def refs = (line =~ /@android:(\w+)\/([\w.]+)/).collect { [it[1], it[2]] } +
                (line =~ /\?android:(?:attr\/)?([\w.]+)/).collect { ['attr', it[1]] } +
                (line =~ /name="android:([\w.]+)"/).collect { ['attr', it[1]] }
        refs.every { known(it[0], it[1]) }
    }
    f.write(lines.join('\n') + '\n', 'UTF-8')
}

def resDirs = []
def libPackages = []
def libManifests = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}.${a.artifactId}-${a.version}")
    def done = new File(dir, '.unpacked')
    if (!done.exists()) {
        ant.unzip(src: a.file, dest: dir)
        def res = new File(dir, 'res')
        if (res.exists()) res.eachFileRecurse { if (it.name.endsWith('.xml') && it.parentFile.name.startsWith('values')) fixValues(it) }
        done.text = ''
    }
    def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
    jars.findAll { it.exists() }.eachWithIndex { jar, i ->
        project.dependencies << new Dependency(groupId: "aar.${a.groupId}", artifactId: a.artifactId + (i ? "-lib$i" : ''),
                version: a.version, scope: 'system', systemPath: jar.absolutePath)
    }
    def manifestFile = new File(dir, 'AndroidManifest.xml')
    if (manifestFile.exists()) {
        def manifest = new XmlParser(false, false).parse(manifestFile)
        libManifests << manifest
        def res = new File(dir, 'res')
        if (res.exists() && res.list().length > 0 && !(manifest.'@package' in ownR)) {
            resDirs << res
            libPackages << manifest.'@package'
        }
    }
}
project.setResolvedArtifacts(null)
project.setDependencyArtifacts(null)

// Manifiesto fusionado: la app, más los <application> y <uses-permission> de cada AAR
def appManifest = new XmlParser(false, false).parse(new File(base, 'src/main/AndroidManifest.xml'))
def app = appManifest.application[0]
def nameOf = { n -> n.'@android:name' }
def expand = { String pkg, String name -> name?.startsWith('.') ? pkg + name : name }
app.children().each { it.attributes()['android:name'] = expand(appPackage, nameOf(it)) }
app.attributes()['android:name'] = expand(appPackage, nameOf(app))
libManifests.each { lib ->
    def pkg = lib.'@package'
    lib.'uses-permission'.each { p ->
        if (!appManifest.'uses-permission'.any { nameOf(it) == nameOf(p) }) appManifest.append(p)
    }
    lib.application.each { la ->
        la.children().each { c ->
            c.attributes()['android:name'] = expand(pkg, nameOf(c))
            def mine = app.children().find { it.name() == c.name() && nameOf(it) == nameOf(c) }
            if (mine == null) {
                app.append(c)
            } else if (mine.'@tools:node' != 'remove') {
                c.children().each { cc ->
                    def same = mine.children().find { it.name() == cc.name() && nameOf(it) == nameOf(cc) }
                    if (same == null) mine.append(cc)
                }
            }
        }
    }
}
def strip
strip = { node ->
    node.children().findAll { it instanceof Node && it.'@tools:node' == 'remove' }.each { node.remove(it) }
    node.attributes().keySet().findAll { it.toString().startsWith('tools:') }.each { node.attributes().remove(it) }
    node.children().findAll { it instanceof Node }.each { strip(it) }
}
strip(appManifest)
def merged = new File(target, 'AndroidManifest.xml')
target.mkdirs()
def writer = new StringWriter()
def printer = new XmlNodePrinter(new PrintWriter(writer))
printer.preserveWhitespace = true
printer.print(appManifest)
merged.write(writer.toString().replace('${applicationId}', appPackage), 'UTF-8')

// Recursos y clases R con aapt
def rDir = new File(target, 'generated-sources/r')
rDir.deleteDir()
rDir.mkdirs()
def apk = new File(target, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '--min-sdk-version', '26', '--target-sdk-version', '34',
           '-M', merged.path, '-I', framework, '-J', rDir.path, '-F', apk.path,
           '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
def assets = new File(base, 'src/main/assets')
if (assets.exists()) cmd += ['-A', assets.path]
cmd += ['--extra-packages', libPackages.unique().join(':')]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessOutput(new StringBuffer(), err)
if (proc.waitFor() != 0) throw new RuntimeException("aapt falló:\n$err")
ownR.each { new File(rDir, it.replace('.', '/') + '/R.java').delete() }
project.addCompileSourceRoot(rDir.path)

// Robolectric lee esto del classpath de pruebas
def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${merged.absolutePath}\n" +
        "android_resource_apk=${apk.absolutePath}\n" +
        "android_custom_package=${appPackage}\n"
