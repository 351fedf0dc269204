-- Test server for the XMPP tests: plain c2s on 127.0.0.1:5222, registration open.
-- Started by the tests from the project folder (data and log under target/prosody); by hand:
-- mkdir -p target/prosody; prosody --config "$PWD/prosody/prosody.cfg.lua" -F
run_as_root = true
data_path = "target/prosody"
log = { info = "target/prosody/prosody.log" }
plugin_paths = { "/usr/lib/prosody/modules" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = {}
http_ports = {}
https_ports = {}
c2s_direct_tls_ports = {}
modules_enabled = { "roster"; "saslauth"; "disco"; "register"; "privacy_lists"; "vcard_legacy"; "private"; "ping" }
modules_disabled = { "s2s"; "tls"; "offline"; "posix" }
allow_registration = true
min_seconds_between_registrations = 0
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"
VirtualHost "localhost"
