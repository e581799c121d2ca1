// The Picasso module runtime ("@dp/picasso-module") the module scripts require. Placeholder: the
// module scripts and their runtime are not part of this app.
